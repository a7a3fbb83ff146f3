/*
 * Callable back handler for the add custom DNS dialog: when invoked it logs a "back" analytics
 * event first, then passes its dialog state to dismissDialog.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsItemModel

internal class AddVpnCustomDnsBackAction(
    private val showDialog: MutableState<VpnCustomDnsItemModel>
) :
    (() -> Unit) {
    override fun invoke() {
        AmplitudeEventsUtil.amplitudeEventAddVpnCustomDNSPage("back")
        dismissDialog(showDialog)
    }
}
