/*
 * Handles a tap on the VPN setting by branching on the item's switch state. When the switch is
 * off, it calls initVPNConnection with the CUSTOM type, the permission launcher and the state that
 * records the requested VPN mode. When the switch is on, it runs the accountability-partner check.
 * The instance holds every object both paths need, so callers pass only the tapped item.
 */
package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.VpnConnectionTypeIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel

internal class VpnSettingHandler(
    private val activity: Activity,
    private val vpnPermissionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val requestedVpnModeBeforePermission: MutableState<SettingPageItemModel>,
    private val toast: MutableState<String>,
    private val currentAccountabilityPartner: Long,
    private val showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    private val showCustomMessagePage: MutableState<SettingPageItemModel>,
    private val context: Context,
    private val activityViewModel: MainActivityViewModel,
    private val isPremiumActiveDelegate: State<Boolean>
) : (SettingPageItemModel) -> Unit {
    override fun invoke(settingItem: SettingPageItemModel) {
        // A false switchStatus takes only the connection path. A true one starts no connection
        // here and goes only through the partner check.
        if (!settingItem.switchStatus) {
            initVPNConnection(
                VpnConnectionTypeIdentifiers.CUSTOM,
                activity,
                vpnPermissionLauncher,
                blockerPageViewModel,
                requestedVpnModeBeforePermission,
                settingItem,
                toast
            )
        } else {
            // Premium status is read from its State on each call, so later changes apply without
            // rebuilding the handler.
            checkAccountabilityPartner(
                currentAccountabilityPartner,
                blockerPageViewModel,
                settingItem,
                showTypeLongSentencePage,
                showCustomMessagePage,
                context,
                isPremiumActiveDelegate.value,
                activity,
                activityViewModel,
                toast
            )
        }
    }
}
