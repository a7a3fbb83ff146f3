/*
 * Applies the outcome of custom DNS validation: a non-empty message is shown as a toast and
 * nothing is saved. An empty message leads to an insert through the view model, a success toast
 * and dismissal of the dialog. ValidateCustomDns calls it inside Dispatchers.Main.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context

import androidx.compose.runtime.MutableState

import com.selritro.nopox.R
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel

internal class SaveCustomDnsResult(
    private val errorMessage: String,
    private val toast: MutableState<String>,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val dnsAddressName: String,
    private val dns1Address: String,
    private val dns2Address: String,
    private val previousKey: String,
    private val context: Context,
    private val showDialog: MutableState<VpnCustomDnsItemModel>
) {

    // show the error, or save the custom dns and dismiss the dialog
    operator fun invoke() {
        // An empty string is the only success signal; any non-empty text, even whitespace, counts
        // as an error.
        if (errorMessage.isNotEmpty()) {
            toast.value = errorMessage
        } else {
            blockerPageViewModel.insertCustomDns(
                dnsAddressName,
                dns1Address,
                dns2Address,
                false,
                previousKey
            )
            toast.value = context.getString(R.string.success)
            // Dismissal only happens on the save path, so after an error the dialog is left open
            // with the user's entries.
            dismissDialog(showDialog)
        }
    }
}
