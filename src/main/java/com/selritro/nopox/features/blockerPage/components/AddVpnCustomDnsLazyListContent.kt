/*
 * Builds the rows of a lazy list for a form that adds a custom DNS entry: spacers, a message card,
 * three text-field rows bound to caller-held MutableState values, and a continue button. An
 * instance is passed where list content of type LazyListScope.() -> Unit is expected, and it adds
 * its rows in the order they are written. A click on the button builds a ContinueClickHandler from
 * the same states, scope, context, key, toast and dialog state, then runs it.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * All state is owned by the caller and is only passed through to the item composables and the
 * click handler.
 */
class AddVpnCustomDnsLazyListContent(
    private val dnsName: MutableState<TextFieldValue>,
    private val dns1: MutableState<TextFieldValue>,
    private val dns2: MutableState<TextFieldValue>,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val previousKey: String,
    private val toast: MutableState<String>,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val showDialog: MutableState<VpnCustomDnsItemModel>
) : Function1<LazyListScope, Unit> {
    /**
     * Each call adds one item, so the order of these lines is the on-screen order of the rows.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item(content = AddVpnCustomDnsPageListItems.topSpacer)
        lazyColumn.item(content = AddVpnCustomDnsPageListItems.cardMessageItem)
        lazyColumn.item(content = AddVpnCustomDnsPageListItems.spacerBeforeDnsName)
        lazyColumn.item { DnsNameItem(dnsName = dnsName) }
        lazyColumn.item(content = AddVpnCustomDnsPageListItems.spacerBeforeDns1)
        lazyColumn.item { Dns1Item(dns1 = dns1) }
        lazyColumn.item(content = AddVpnCustomDnsPageListItems.spacerBeforeDns2)
        // Dns2ItemContent is invoked with the item scope as its receiver, unlike the two field
        // rows above, which are plain composable calls.
        lazyColumn.item { with(Dns2ItemContent(dns2)) { this@item() } }
        lazyColumn.item(content = AddVpnCustomDnsPageListItems.spacerBeforeContinueButton)
        lazyColumn.item {
            val buttonTextSize = DisplayUnitConverterCompose.getSP(16).sp
            val buttonHeight = DisplayUnitConverterCompose.getDP(32).dp
            OrangeActionButton(
                modifier = Modifier
                    .padding(DisplayUnitConverterCompose.getDP(0).dp)
                    .clickable {
                        // A new handler is created on every click and called at once, so it sees
                        // the field states as they are at that moment.
                        ContinueClickHandler(
                            coroutineScope,
                            dnsName,
                            dns1,
                            dns2,
                            context,
                            previousKey,
                            toast,
                            blockerPageViewModel,
                            showDialog
                        )()
                    },
                text = stringResource(id = R.string.continue_tag),
                fontSize = buttonTextSize,
                height = buttonHeight
            )
        }
        lazyColumn.item(content = AddVpnCustomDnsPageListItems.bottomSpacer)
    }
}
