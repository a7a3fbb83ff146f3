/*
 * Renders one row of the stop-me list inside a lazy list. The item at the given index is cast to
 * StopMePageItemModel and passed to StopMePageItemView, together with every view model and shared
 * state holder captured when this object was built. The states are passed as MutableState so the
 * row can open pages, select an item or set a toast by writing them, and the screen that owns them
 * reacts to the change. Only isPremiumActive is read here, so its current value is passed down and
 * reading it subscribes this row to changes.
 */
package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import com.selritro.nopox.database.stopMeDuration.StopMeDurationItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.data.StopMePageItemModel
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel

/**
 * Implemented as a class so it can be passed wherever a composable taking a LazyItemScope and an
 * index is expected.
 */
class StopMeItemContent(
    private val items: List<Any>,
    private val activityViewModel: MainActivityViewModel,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val isPremiumActive: State<Boolean>,
    private val infoActiveList: SnapshotStateList<String>,
    private val showCustomDurationPage: MutableState<Boolean>,
    private val showAddScheduleStopMePage: MutableState<StopMeDurationItemModel>,
    private val showInstantStopMeStartAlertPage: MutableState<Boolean>,
    private val selectedStopMeItem: MutableState<StopMeDurationItemModel>,
    private val activeSessionKey: MutableState<String>,
    private val showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    private val hasAccessibilityPermission: Boolean,
    private val activity: Activity,
    private val context: Context,
    private val toast: MutableState<String>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Every entry of items must be a StopMePageItemModel: any other type throws
        // ClassCastException, and an index outside the list throws IndexOutOfBoundsException.
        val item = items[index] as StopMePageItemModel
        StopMePageItemView(
            modifier = Modifier,
            stopMePageItemModel = item,
            activityViewModel = activityViewModel,
            blockerPageViewModel = blockerPageViewModel,
            isPremiumActive = isPremiumActive.value,
            infoActiveList = infoActiveList,
            showCustomDurationPage = showCustomDurationPage,
            showAddScheduleStopMePage = showAddScheduleStopMePage,
            showInstantStopMeStartAlertPage = showInstantStopMeStartAlertPage,
            selectedStopMeItem = selectedStopMeItem,
            activeSessionKey = activeSessionKey,
            showTypeLongSentencePage = showTypeLongSentencePage,
            hasAccessibilityPermission = hasAccessibilityPermission,
            activity = activity,
            context = context,
            toast = toast
        )
    }
}
