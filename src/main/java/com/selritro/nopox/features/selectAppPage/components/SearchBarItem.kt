/*
 * Draws the search field as a lazy list item, backed by a shared mutable text state. The same
 * state object is held by the class and handed to the text input, so typing updates it in place,
 * and other code that holds that state, such as a provider or change handler, sees the new text.
 * SearchBar is an extension on LazyItemScope, so it can be called only inside a lazy list's item
 * block.
 */
package com.selritro.nopox.features.selectAppPage.components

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

internal class SearchBarItem(private val enteredApp: MutableState<TextFieldValue>) {
    @Composable
    fun LazyItemScope.SearchBar() {
        // Full-width box with 16 units of horizontal padding and none vertically, each passed
        // through getDP before becoming dp; the box centres its single child.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = DisplayUnitConverterCompose.getDP(16).dp,
                    top = DisplayUnitConverterCompose.getDP(0).dp,
                    end = DisplayUnitConverterCompose.getDP(16).dp,
                    bottom = DisplayUnitConverterCompose.getDP(0).dp
                ),
            contentAlignment = Alignment.Center
        ) {
            // Passing the MutableState rather than its value lets the input both read and write
            // the entered text.
            NopoXTextInput(
                hintText = stringResource(R.string.search),
                enteredText = enteredApp,
                keyboardType = KeyboardType.Text,
                textAlign = TextAlign.Start,
                background = colorResource(id = R.color.bg_blue_dark_overlay_dark)
            )
        }
    }
}
