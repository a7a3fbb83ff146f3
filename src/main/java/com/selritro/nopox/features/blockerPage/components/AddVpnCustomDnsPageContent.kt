/*
 * Shows a full-width dialog where a custom DNS entry's name and two DNS values are typed, with the
 * fields first filled from the model held in showDialog. The caller's showDialog state is shared
 * in both directions: it seeds the fields, and dismissing the dialog by back press or an outside
 * tap logs a "back" analytics event and resets it through dismissDialog. The text states, key,
 * toast, scope, context and view model all go to AddVpnCustomDnsLazyListContent, which builds the
 * list body.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.selritro.nopox.R
import com.selritro.nopox.commons.components.PageTitleWhereAboutMessageShow
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.theme.dialogBackground

/**
 * Dialog for adding or editing a custom VPN DNS entry: a page title with a
 * back action, a LazyColumn with the input fields, and a snackbar overlay.
 */
@Composable
fun AddVpnCustomDnsPageContent(
    showDialog: MutableState<VpnCustomDnsItemModel>,
    blockerPageViewModel: BlockerPageViewModel,
) {
    // The list content and the ShowSnackbar overlay at the end of the Box share this state, so a
    // message the content sets shows over the dialog.
    val toast = remember { mutableStateOf("") }
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // The "new" marker key (add button) becomes an empty key; a saved entry keeps its own name.
    // The key also goes to the content builder.
    val key = showDialog.value.key.takeIf { it != "new" } ?: ""
    // remember has no keys, so each field reads showDialog only on first composition; for example,
    // an entry named "Home" starts with "Home" and the "new" marker starts empty, and a later
    // change to showDialog.value does not refill the fields while the dialog stays composed.
    val dnsName = remember { mutableStateOf(TextFieldValue(key)) }
    val dnsModel1 = remember { mutableStateOf(TextFieldValue(showDialog.value.firstDns)) }
    val dnsModel2 = remember { mutableStateOf(TextFieldValue(showDialog.value.secondDns)) }
    // Turning off the platform width lets the card's fillMaxWidth reach the window edges, less the
    // 16-unit padding.
    val properties = DialogProperties(usePlatformDefaultWidth = false)

    // Dialog without the platform default width
    Dialog(onDismissRequest = {
        AmplitudeEventsUtil.amplitudeEventAddVpnCustomDNSPage("back")
        dismissDialog(showDialog)
    }, properties = properties) {
        //dialog card
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(DisplayUnitConverterCompose.getDP(16).dp)
                .background(
                    dialogBackground, shape = RoundedCornerShape(
                        DisplayUnitConverterCompose.getDP(12).dp
                    )
                ),
            contentAlignment = Alignment.TopStart
        ) {
            //main column
            Column(
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title's back action gets the same showDialog state that the dismiss handler
                // resets.
                PageTitleWhereAboutMessageShow(
                    stringResource(R.string.add_custom_dns_page_title),
                    onBack = AddVpnCustomDnsBackAction(showDialog)
                )

                //body
                LazyColumn(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    content = AddVpnCustomDnsLazyListContent(
                        dnsName, dnsModel1, dnsModel2, coroutineScope,
                        context, key, toast, blockerPageViewModel, showDialog,
                    )
                )
            }

            // It comes after the Column inside the Box, so the snackbar is drawn on top of the
            // title and list.
            ShowSnackbar(toast)
        }
    }
}

/**
 * Replacing the whole value with a default-built model is what closes the dialog, because every
 * reader of showDialog recomposes with it.
 */
internal fun dismissDialog(showDialog: MutableState<VpnCustomDnsItemModel>) {
    showDialog.value = VpnCustomDnsItemModel()
}
