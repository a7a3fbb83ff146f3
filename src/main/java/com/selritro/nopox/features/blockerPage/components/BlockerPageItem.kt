/*
 * Renders one blocker setting card as an item of a lazy list, because the function extends
 * LazyItemScope, by handing every argument to BlockerSettingItemView. It adds no logic of its own.
 * Mutable holders, the snapshot list, the activity result launchers, the coroutine scope and the
 * context pass through as references. Only the read-only State arguments are unwrapped. Premium
 * status, the three keyword lists, both accessibility flags and the discount text therefore reach
 * the view as plain values, not observable holders.
 */
package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers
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
 * One card of the blocker list: unwraps the State arguments for BlockerSettingItemView.
 */
@Composable
fun LazyItemScope.BlockerPageItem(
    settingPageItemModel: SettingPageItemModel,
    blockerPageViewModel: BlockerPageViewModel,
    activityViewModel: MainActivityViewModel,
    infoActiveList: SnapshotStateList<SettingPageItemIdentifiers>,
    showCustomKeywordPage: MutableState<CustomKeywordIdentifiers>,
    showCustomMessagePage: MutableState<SettingPageItemModel>,
    showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    coroutineScope: CoroutineScope,
    showPuOnAlertPage: MutableState<Boolean>,
    vpnPermissionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    requestedVpnModeBeforePermission: MutableState<SettingPageItemModel>,
    currentAccountabilityPartner: Long,
    context: Context,
    toast: MutableState<String>,
    isAppLockSet: Long,
    activity: Activity,
    launcherForBlockScreenImagePicker: ManagedActivityResultLauncher<CropImageContractOptions, CropImageView.CropResult>,
    isPremiumActive:State<Boolean>,
    whiteListKeywords: State<List<SelectedKeywordItemModel>>,
    blockListKeywords: State<List<SelectedKeywordItemModel>>,
    settingsKeywords: State<List<SelectedKeywordItemModel>>,
    isAccessibilityPermissionSkip:State<Boolean>,
    hasAccessibilityPermission:State<Boolean>,
    lifetimePlanDiscountText: State<String>,
) {
    // Modifier is the empty Modifier, so the card gets no extra layout from here. Reading the
    // seven State arguments with .value during composition subscribes this item to them, so a
    // change in any of them recomposes the card with fresh snapshot values. The MutableState
    // arguments (showCustomKeywordPage, showCustomMessagePage, showTypeLongSentencePage,
    // showPuOnAlertPage, requestedVpnModeBeforePermission, toast) go through as holders, not
    // values, so any writes made inside the view reach the caller's state.
    BlockerSettingItemView(
        modifier = Modifier,
        model = settingPageItemModel,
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
