package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.selritro.nopox.R
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordPageActionIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.VpnConnectionTypeIdentifiers
import com.selritro.nopox.features.blockerPage.utils.VpnServiceUtils
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers

// Top-level helpers of the blocker page: the accountability partner check, the premium status
// gate and the VPN connection start.

fun checkAccountabilityPartner(
    currentAccountabilityPartner: Long,
    blockerPageViewModel: BlockerPageViewModel,
    settingPageItemModel: SettingPageItemModel,
    showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    showCustomMessagePage: MutableState<SettingPageItemModel>,
    context: Context,
    isPremium:Boolean,
    activity: Activity,
    activityViewModel:MainActivityViewModel,
    toast: MutableState<String>,
) {
    // The stored number is carried only for the countdown and VPN items, or for long sentence,
    // time delay and real friend while their switch is off; everything else sends 0.
    val time = if(settingPageItemModel.identifier == SettingPageItemIdentifiers.BLOCKED_SCREEN_COUNTDOWN){
        settingPageItemModel.numberValue
    }else if(settingPageItemModel.identifier == SettingPageItemIdentifiers.LONG_SENTENCE && settingPageItemModel.switchStatus ==false){
        settingPageItemModel.numberValue
    }else if(settingPageItemModel.identifier == SettingPageItemIdentifiers.TIME_DELAY && settingPageItemModel.switchStatus ==false){
        settingPageItemModel.numberValue
    }else if(settingPageItemModel.identifier == SettingPageItemIdentifiers.REAL_FRIEND && settingPageItemModel.switchStatus ==false){
        settingPageItemModel.numberValue
    }else if(settingPageItemModel.identifier == SettingPageItemIdentifiers.VPN){
        settingPageItemModel.numberValue
    }else{
        0L
    }
    when {
        currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value -> {
            var requestStoreKey: PartnerPendingRequestIdentifier?= null
            // Looks up the enum entry whose value equals requestStoreKeyFirst; with no match,
            // requestStoreKey stays null and is passed on as null.
            for (it in PartnerPendingRequestIdentifier.values()) {
                if(it.value == settingPageItemModel.requestStoreKeyFirst){
                    requestStoreKey = it
                    break
                }
            }
            blockerPageViewModel.storeNewPendingRequest(requestStoreKey, settingPageItemModel.valueStoreKeyFirst, settingPageItemModel.valueStoreKeyFirst,
                PartnerApprovalTypeIdentifier.PENDING.value, time
                ,customMessage = settingPageItemModel.customMessage
            )
        }
        currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value -> {
            // A real-friend item cannot be requested while the partner is time delay; the user
            // gets a toast instead of a pending request.
            if(settingPageItemModel.identifier != SettingPageItemIdentifiers.REAL_FRIEND){
                var requestStoreKey: PartnerPendingRequestIdentifier?= null
                for (it in PartnerPendingRequestIdentifier.values()) {
                    if(it.value == settingPageItemModel.requestStoreKeyFirst){
                        requestStoreKey = it
                        break
                    }
                }
                blockerPageViewModel.storeNewPendingRequest(requestStoreKey, settingPageItemModel.valueStoreKeyFirst, settingPageItemModel.valueStoreKeyFirst,
                    PartnerApprovalTypeIdentifier.PENDING.value, time,
                    customMessage = settingPageItemModel.customMessage)
            }else{
                toast.value = context.getString(R.string.disable_time_delay_for_real_friend)
            }
        }
        currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value -> {
            if(settingPageItemModel.identifier != SettingPageItemIdentifiers.REAL_FRIEND){
                var requestStoreKey: PartnerPendingRequestIdentifier?= null
                for (it in PartnerPendingRequestIdentifier.values()) {
                    if(it.value == settingPageItemModel.requestStoreKeyFirst){
                        requestStoreKey = it
                        break
                    }
                }
                blockerPageViewModel.storeNewPendingRequest(requestStoreKey, settingPageItemModel.valueStoreKeyFirst, settingPageItemModel.valueStoreKeyFirst,
                    PartnerApprovalTypeIdentifier.PENDING.value, time
                    ,customMessage = settingPageItemModel.customMessage)
                // The sentence page opens only after the pending request is stored, and it gets
                // the computed time rather than the item's own number.
                showTypeLongSentencePage.value = settingPageItemModel.copy(numberValue = time)
            }else{
                toast.value = context.getString(R.string.disable_long_sentence_for_real_friend)
            }
        }
        // With no partner, long sentence and time delay are enabled at once using the item's own
        // numberValue, not time; real friend first opens the custom message page.
        currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.NONE.value -> {
            when(settingPageItemModel.identifier){
                SettingPageItemIdentifiers.LONG_SENTENCE,
                SettingPageItemIdentifiers.TIME_DELAY ->{
                    blockerPageViewModel.blockingEnableDisableAction(settingPageItemModel.valueStoreKeyFirst,settingPageItemModel.numberValue,
                        requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE)
                }
                SettingPageItemIdentifiers.REAL_FRIEND ->{
                    showCustomMessagePage.value = settingPageItemModel.copy(numberValue = time)
                }
                else ->{
                    // Other items need a protective mode, so with no partner they only get an
                    // error toast.
                    toast.value = context.getString(R.string.protective_mode_not_set_error)
                }
            }
        }
        else -> {
            // Any partner value not matched above falls here.
            toast.value = context.getString(R.string.something_wrong_try_again)
        }
    }

}

fun checkPremiumStatus(
    settingPageItemModel: SettingPageItemModel,
    isPremium: Boolean,
    activityViewModel: MainActivityViewModel,
    customKeywordPageActionIdentifiers: CustomKeywordPageActionIdentifiers = CustomKeywordPageActionIdentifiers.NONE,
    listSize: Int = 0,
    context: Context,
    toast: MutableState<String>,
    takeAction:()->Unit
){
    // Checks run in order and only the first match applies; takeAction runs only when none match,
    // so premium users always reach it. With 3 block-list entries already present, adding another
    // is refused.
    if(customKeywordPageActionIdentifiers == CustomKeywordPageActionIdentifiers.BLOCK_LIST_ADD && listSize >= 3 && !isPremium){
        activityViewModel.setStateIsShowPremiumPage(true,settingPageItemModel.premiumFeatureIdentifiers)
        toast.value = context.getString(R.string.premium_feature_blocklist_error)
    }else if(customKeywordPageActionIdentifiers == CustomKeywordPageActionIdentifiers.WHITE_LIST_ADD && (settingPageItemModel.pendingRequestItemModelSecond?.size?:0) + listSize >= 3 && !isPremium){
        activityViewModel.setStateIsShowPremiumPage(true,settingPageItemModel.premiumFeatureIdentifiers)
        toast.value = context.getString(R.string.premium_feature_blocklist_error)
    }else if(customKeywordPageActionIdentifiers == CustomKeywordPageActionIdentifiers.MULTIPAL_KEYWORD_ADD && !isPremium){
        activityViewModel.setStateIsShowPremiumPage(true,PremiumFeatureIdentifiers.UNLIMITED_KEYWORD_WEBSITE_APP)
        toast.value = context.getString(R.string.premium_feature_error)
    }else if(customKeywordPageActionIdentifiers == CustomKeywordPageActionIdentifiers.BULK_IMPORT && !isPremium){
        activityViewModel.setStateIsShowPremiumPage(true,PremiumFeatureIdentifiers.BULK_IMPORT)
        toast.value = context.getString(R.string.premium_feature_error)
    }else if(settingPageItemModel.identifier == SettingPageItemIdentifiers.BLOCKLIST_APPS && settingPageItemModel.selectedAppsList.size > 3 && !isPremium){
        activityViewModel.setStateIsShowPremiumPage(true,settingPageItemModel.premiumFeatureIdentifiers)
        toast.value = context.getString(R.string.premium_feature_blocklist_error)
    }else if(settingPageItemModel.isPremiumFeature && !isPremium){
        activityViewModel.setStateIsShowPremiumPage(true,settingPageItemModel.premiumFeatureIdentifiers)
        toast.value = context.getString(R.string.premium_feature_error)
    }else{
        takeAction.invoke()
    }
}

fun initVPNConnection(
    vpnConnectionTypeIdentifiers: VpnConnectionTypeIdentifiers,
    context: Context,
    vpnPermissionLauncher:ManagedActivityResultLauncher<Intent, ActivityResult>,
    blockerPageViewModel: BlockerPageViewModel,
    requestedVpnModeBeforePermission: MutableState<SettingPageItemModel>,
    settingPageItemModel: SettingPageItemModel,
    toast: MutableState<String>,
){
    if (VpnServiceUtils.hasVpnPermission(context)) {
        // With permission already granted, the connection type value is stored as the item's
        // number and blocking is enabled directly.
        blockerPageViewModel.blockingEnableDisableAction(
            settingPageItemModel.valueStoreKeyFirst,
            vpnConnectionTypeIdentifiers.value,
            settingPageItemModel.customMessage,
            requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE
        )
    } else {
        try {
            // The requested mode is recorded before the launch because the permission result
            // arrives later, outside this call. If the launch throws, the value stays set.
            requestedVpnModeBeforePermission.value = settingPageItemModel.copy(numberValue = vpnConnectionTypeIdentifiers.value)
            val intent = VpnServiceUtils.vpnPermissionIntent(context)
            vpnPermissionLauncher.launch(intent!!)
        } catch (e: Exception) {
            // Any exception from building or launching the permission intent ends here with a
            // toast.
            toast.value = context.getString(R.string.permission_error)
        }
    }


}
