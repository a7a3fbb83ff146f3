/*
 * Draws the second DNS address row of a lazy list: a full-width box, padded at the start and end,
 * that holds a NopoXTextInput bound to dns2. The caller owns the dns2 state and this row only
 * reads and writes it. Any code holding that same state sees the latest text typed here. The
 * invoke method is an extension on LazyItemScope, so it can only be called where an item scope and
 * this instance are both in scope.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.selritro.nopox.R
import com.selritro.nopox.commons.components.NopoXTextInput
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

/**
 * Keeps no state of its own; the entered text lives in the caller's dns2, so it is not lost if
 * this object is recreated.
 */
internal class Dns2ItemContent(private val dns2: MutableState<TextFieldValue>) {

    // dns 2 item section
    @Composable
    operator fun LazyItemScope.invoke() {

        // dns 2 address text field
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = DisplayUnitConverterCompose.getDP(24).dp,
                    top = DisplayUnitConverterCompose.getDP(0).dp,
                    end = DisplayUnitConverterCompose.getDP(24).dp,
                    bottom = DisplayUnitConverterCompose.getDP(0).dp
                ),
            contentAlignment = Alignment.Center
        ) {
            // Passes the dns2 state object itself, not its text, so the input can both show and
            // replace the value, and asks for a number keyboard for address entry.
            NopoXTextInput(
                background = colorResource(R.color.bg_blue_dark_overlay_dark),
                hintText = stringResource(R.string.enter_dns_2_hint),
                enteredText = dns2,
                keyboardType = KeyboardType.Number,
                textAlign = TextAlign.Start,
            )
        }
    }
}
