/*
 * Handles a tap on one VPN connection mode and picks one of three paths from the chosen mode. A
 * custom mode goes through checkPremiumStatus to open the custom-message page for the card. A mode
 * whose value is below the card's current numberValue goes to checkAccountabilityPartner with an
 * approval copy of the card. Any other mode goes through checkPremiumStatus to initVPNConnection.
 * Most constructor fields are the state holders, launcher and view models these helpers need,
 * passed straight through.
 */
package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.VpnConnectionTypeIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import kotlin.Pair

class VpnStateClickAction(
    private val appType: Pair<String, VpnConnectionTypeIdentifiers>,
    private val settingPageItemModel: SettingPageItemModel,
    private val isPremiumActive: Boolean,
    private val activityViewModel: MainActivityViewModel,
    private val context: Context,
    private val toast: MutableState<String>,
    private val currentAccountabilityPartner: Long,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    private val showCustomMessagePage: MutableState<SettingPageItemModel>,
    private val activity: Activity,
    private val vpnPermissionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val requestedVpnModeBeforePermission: MutableState<SettingPageItemModel>
) : Function0<Unit> {
    override fun invoke() {
        // Logged before branching, so every path records the tap; CUSTOM, for example, is logged
        // as "vpn_state_custom".
        AmplitudeEventsUtil.amplitudeEventBlockerPage("vpn_state_${appType.second.name.lowercase()}")
        // CUSTOM is tested first, so it never reaches the value comparison below, whatever its
        // value is.
        if (appType.second == VpnConnectionTypeIdentifiers.CUSTOM){
            checkPremiumStatus(settingPageItemModel, isPremiumActive, activityViewModel, context = context, toast = toast){
                // The unmodified card is published, so the custom-message page sees its current
                // numberValue and customMessage.
                showCustomMessagePage.value = settingPageItemModel
            }
        }else if (appType.second.value < settingPageItemModel.numberValue){
            // selected value is below the current one, needs accountability partner
            val approvalValue = appType.second.value
            // The current level is the card's numberValue. For example, with current 3, choosing
            // value 1 lands here. numberValue then carries the requested value, not the current one.
            checkAccountabilityPartner(
                currentAccountabilityPartner,
                blockerPageViewModel,
                settingPageItemModel.copy(customMessage = blockerPageViewModel.getVpnDnsMessageValue(appType.second), numberValue = approvalValue),
                showTypeLongSentencePage,
                showCustomMessagePage,
                context,
                isPremiumActive,
                activity,
                activityViewModel,
                toast
            )
        }else{
            // check premium status
            checkPremiumStatus(settingPageItemModel, isPremiumActive, activityViewModel, context = context, toast = toast){
                // This path is reached when the chosen value is equal to or above the current one,
                // for example current 2 with 2 or 3 chosen. Unlike the partner path, the copy
                // keeps the card's numberValue and only swaps in the mode's message.
                initVPNConnection(appType.second, context, vpnPermissionLauncher, blockerPageViewModel, requestedVpnModeBeforePermission, settingPageItemModel.copy(customMessage = blockerPageViewModel.getVpnDnsMessageValue(appType.second)), toast)
            }
        }
    }
}
