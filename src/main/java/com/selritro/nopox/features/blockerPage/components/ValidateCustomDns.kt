/*
 * Reads the three form fields, reduces them to at most one error message and passes the result to
 * SaveCustomDnsResult. It runs as a suspend call from ContinueClickHandler's IO coroutine.
 * Validation stays off the main thread, and only the result step switches back to
 * Dispatchers.Main.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.selritro.nopox.R
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsItemModel
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsValues
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ValidateCustomDns(
    private val dnsName: MutableState<TextFieldValue>,
    private val dns1: MutableState<TextFieldValue>,
    private val dns2: MutableState<TextFieldValue>,
    private val context: Context,
    private val previousKey: String,
    private val toast: MutableState<String>,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val showDialog: MutableState<VpnCustomDnsItemModel>
) {

    // Validate inputs and check the dns name is not already present in db
    suspend operator fun invoke() {
        //DNS name
        val dnsAddressName = dnsName.value.text.trim()
        //DNS1
        val dns1Address = dns1.value.text.lowercase().trim()
        //DNS2
        val dns2Address = dns2.value.text.lowercase().trim()

        val errorMessage = when {
            dnsAddressName.isEmpty() -> context.getString(R.string.dns_name_empty_error)
            dns1Address.isEmpty() -> context.getString(R.string.dns_1_empty_error)
            dns2Address.isEmpty() -> context.getString(R.string.dns_2_empty_error)
            // Both addresses were lowercased and trimmed, so entries that differ only in case or
            // surrounding spaces count as the same.
            dns1Address == dns2Address -> context.getString(R.string.both_dns_same_error)
            BlockerPageUtils.isValidDNS(dns1Address) && BlockerPageUtils.isValidDNS(dns2Address) -> {
                // The name check only applies when previousKey is empty; with a non-empty key the
                // name is accepted even if the lookup reports it present.
                if (VpnCustomDnsValues.isGivenNamePresetPresent(dnsAddressName) && previousKey.isEmpty()) {
                    context.getString(R.string.dns_name_present_error)
                } else {
                    ""
                }
            }
            else -> context.getString(R.string.valid_dns_address_error)
        }

        withContext(Dispatchers.Main) {
            // execute save result
            SaveCustomDnsResult(
                errorMessage,
                toast,
                blockerPageViewModel,
                dnsAddressName,
                dns1Address,
                dns2Address,
                previousKey,
                context,
                showDialog
            )()
        }
    }
}
