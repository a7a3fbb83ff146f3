/*
 * Renders one lazy-list row holding a single-line text input for the first DNS entry, using the
 * caller-owned TextFieldValue state passed in as dns1.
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

@Composable
fun LazyItemScope.Dns1Item(dns1: MutableState<TextFieldValue>) {
    // Inset of 24 units on the left and right and none above or below, each converted through
    // DisplayUnitConverterCompose.getDP before use as dp, so any vertical gap between rows must
    // come from elsewhere.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = DisplayUnitConverterCompose.getDP(24).dp,
                top = DisplayUnitConverterCompose.getDP(0).dp,
                end = DisplayUnitConverterCompose.getDP(24).dp,
                bottom = DisplayUnitConverterCompose.getDP(0).dp
            ),
        contentAlignment = Alignment.Center,
    ) {
        // KeyboardType.Number only picks which soft keyboard is offered; it does not filter the
        // characters that can reach dns1.
        NopoXTextInput(
            stringResource(id = R.string.enter_dns_1_hint),
            enteredText = dns1,
            keyboardType = KeyboardType.Number,
            textAlign = TextAlign.Start,
            background = colorResource(id = R.color.bg_blue_dark_overlay_dark),
            singleLine = true,
        )
    }
}
