package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Picks items[index] and unwraps the State arguments for BlockerSettingItemView. index must be a
 * valid position in items, or the lookup throws before anything is drawn.
 */
@Composable
fun LazyItemScope.BlockerPageItem(
    items: List<SettingPageItemModel>,
    index: Int,
    blockerPageViewModel: BlockerPageViewModel,
    activityViewModel: MainActivityViewModel,
    infoActiveList: SnapshotStateList<Any>,
    showCustomKeywordPage: MutableState<Boolean>,
    showCustomMessagePage: MutableState<Boolean>,
    showTypeLongSentencePage: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    showPuOnAlertPage: MutableState<Boolean>,
    vpnPermissionLauncher: ManagedActivityResultLauncher<*, *>,
    requestedVpnModeBeforePermission: MutableState<Boolean>,
    currentAccountabilityPartner: Long,
    context: Context,
    toast: MutableState<String>,
    isAppLockSet: Long,
    activity: Activity,
    launcherForBlockScreenImagePicker: ManagedActivityResultLauncher<*, *>,
    isPremiumActive:State<Boolean>,
    whiteListKeywords: State<MutableList<String>?>,
    blockListKeywords: State<MutableList<String>?>,
    settingsKeywords: State<MutableList<String>?>,
    isAccessibilityPermissionSkip:State<Boolean>,
    hasAccessibilityPermission:State<Boolean>,
    lifetimePlanDiscountText: State<String>,
) {
    // Reading each State's value here makes this composable recompose whenever one of them
    // changes, and the child receives plain values. MutableState holders and launchers are passed
    // as objects so the child can write or launch them. Only the bare Modifier is passed, so no
    // LazyItemScope modifier is applied.
    BlockerSettingItemView(
        modifier = Modifier,
        itemModel = items[index],
        blockerPageViewModel = blockerPageViewModel,
        activityViewModel = activityViewModel,
        isPremiumActive = isPremiumActive.value,
        infoActiveList = infoActiveList,
        showCustomKeywordPage = showCustomKeywordPage,
        blockListKeywords = blockListKeywords.value,
        whiteListKeywords = whiteListKeywords.value,
        showCustomMessagePage = showCustomMessagePage,
        showTypeLongSentencePage = showTypeLongSentencePage,
        coroutineScope = coroutineScope,
        isAccessibilityPermissionSkip = isAccessibilityPermissionSkip.value,
        hasAccessibilityPermission = hasAccessibilityPermission.value,
        showPuOnAlertPage = showPuOnAlertPage,
        vpnPermissionLauncher = vpnPermissionLauncher,
        requestedVpnModeBeforePermission = requestedVpnModeBeforePermission,
        currentAccountabilityPartner = currentAccountabilityPartner,
        context = context,
        toast = toast,
        isAppLockSet = isAppLockSet,
        settingsKeywords = settingsKeywords.value,
        lifetimePlanDiscountText = lifetimePlanDiscountText.value,
        activity = activity,
        launcherForBlockScreenImagePicker = launcherForBlockScreenImagePicker,
    )

}
