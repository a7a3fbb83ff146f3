/*
 * Handles the continue action of the custom DNS form. It logs an analytics event, then runs
 * ValidateCustomDns in a coroutine on Dispatchers.IO. That step checks the three fields and hands
 * its result to SaveCustomDnsResult on the main thread. The form fields, the toast and the dialog
 * state are shared MutableState objects passed straight through.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ContinueClickHandler(
    private val coroutineScope: CoroutineScope,
    private val dnsName: MutableState<TextFieldValue>,
    private val dns1: MutableState<TextFieldValue>,
    private val dns2: MutableState<TextFieldValue>,
    private val context: Context,
    private val previousKey: String,
    private val toast: MutableState<String>,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val showDialog: MutableState<VpnCustomDnsItemModel>
) {

    // check and save custom dns variables
    operator fun invoke() {

        // The event is logged on the calling thread before validation starts, so it is sent on
        // every tap, whatever the input turns out to be.
        AmplitudeEventsUtil.amplitudeEventAddVpnCustomDNSPage(
            "continue"
        )

        // Each call starts a new coroutine on coroutineScope and returns at once.
        coroutineScope.launch(Dispatchers.IO) {
            ValidateCustomDns(
                dnsName,
                dns1,
                dns2,
                context,
                previousKey,
                toast,
                blockerPageViewModel,
                showDialog
            )()
        }
    }
}
