/*
 * Renders one row of a lazy list of apps. The class keeps the app list and the screen's shared
 * state, and invoke, given a row index inside a LazyItemScope, picks that app and passes it with
 * the state to WhiteListAppItemView. Every row shares the same view models and state holders.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.DetectAppActionItemModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel

class DetectedAppItemContent(
    private val items: List<DisplayAppsItemModel>,
    private val activityViewModel: MainActivityViewModel,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val selectedApp: MutableState<DisplayAppsItemModel>,
    private val showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    private val currentAccountabilityPartner: Long,
    private val context: Context,
    private val toast: MutableState<String>,
    private val isPremiumActiveDelegate: State<Boolean>,
    private val detectAppActionPageItemListDelegate: State<List<DetectAppActionItemModel>>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // An index outside items throws IndexOutOfBoundsException, so the caller must size the
        // lazy list to items.
        val item = items[index]
        val theActivityViewModel = activityViewModel
        // Reading State values during composition subscribes this row, so a change in premium
        // status or in the action list recomposes it.
        val theIsPremiumActive = isPremiumActiveDelegate.value
        val theBlockerPageViewModel = blockerPageViewModel
        // The holders are passed rather than their values, so the row can write a new selection,
        // page or toast back.
        val theSelectedApp = selectedApp
        val theDetectAppActionPageItemList = detectAppActionPageItemListDelegate.value
        val theShowTypeLongSentencePage = showTypeLongSentencePage
        val theCurrentAccountabilityPartner = currentAccountabilityPartner
        val theContext = context
        val theToast = toast
        WhiteListAppItemView(
            item,
            theActivityViewModel,
            theIsPremiumActive,
            theBlockerPageViewModel,
            theSelectedApp,
            theDetectAppActionPageItemList,
            theShowTypeLongSentencePage,
            theCurrentAccountabilityPartner,
            theContext,
            theToast
        )
    }
}
