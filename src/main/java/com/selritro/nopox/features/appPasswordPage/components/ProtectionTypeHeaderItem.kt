/*
 * Renders the centred lock-screen text field and styles it by protection type. When protectionType
 * equals the PIN identifier, the field uses a number-password keyboard, a PIN hint, a
 * four-character limit and wide letter spacing. Any other value gets a password keyboard, a
 * password hint, a limit of 0 and narrow spacing. protectionType.value is read during composition,
 * so changing that state recomposes the field with the new settings. Typed text lives in the
 * enteredMessage holder passed to NopoXTextInput, which the other handlers in this package read.
 */
package com.selritro.nopox.features.appPasswordPage.components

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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.components.NopoXTextInput
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.blockerPage.identifiers.AppLockTypeIdentifiers
import com.selritro.nopox.theme.nopoXTypography

class ProtectionTypeHeaderItem(
    private val protectionType: MutableState<Long>,
    private val enteredMessage: MutableState<TextFieldValue>
) {
    @Composable
    fun LazyItemScope.Content() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = DisplayUnitConverterCompose.getDP(
                        0
                    ).dp,
                    top = DisplayUnitConverterCompose.getDP(
                        0
                    ).dp,
                    end = DisplayUnitConverterCompose.getDP(
                        0
                    ).dp,
                    bottom = DisplayUnitConverterCompose.getDP(
                        0
                    ).dp,
                ),
            contentAlignment = Alignment.Center
        ) {
            // This colour is passed to NopoXTextInput as its background, not to the Box.
            val lineColor = colorResource(R.color.bg_blue_dark_overlay_dark)
            // The comparison is between Long values. Every id other than PIN, including unknown
            // ones, falls to the password branch in each of these choices.
            val defaultText = if (protectionType.value == AppLockTypeIdentifiers.PIN.value) {
                stringResource(R.string.enter_nopox_pin_hint)
            } else {
                stringResource(R.string.enter_nopox_password)
            }
            val keyBoardType = if (protectionType.value == AppLockTypeIdentifiers.PIN.value) {
                KeyboardType.NumberPassword
            } else {
                KeyboardType.Password
            }
            // The PIN limit of 4 matches the length at which PinInputHandler starts flagging a
            // wrong entry. The password branch passes 0, and NopoXTextInput decides how to treat
            // that.
            val maxLength = if (protectionType.value == AppLockTypeIdentifiers.PIN.value) {
                4
            } else {
                0
            }
            // Both branches convert 24, so the font size is the same in either mode. Only the
            // letter spacing below differs.
            val fontSize = if (protectionType.value == AppLockTypeIdentifiers.PIN.value) {
                DisplayUnitConverterCompose.getSP(
                    24
                ).sp
            } else {
                DisplayUnitConverterCompose.getSP(
                    24
                ).sp
            }
            // With 45 against 6, the four PIN characters spread across the centred field, while
            // password text stays compact.
            val letterSpace = if (protectionType.value == AppLockTypeIdentifiers.PIN.value) {
                DisplayUnitConverterCompose.getSP(
                    45
                ).sp
            } else {
                DisplayUnitConverterCompose.getSP(
                    6
                ).sp
            }
            NopoXTextInput(
                hintText = defaultText,
                enteredText = enteredMessage,
                keyboardType = keyBoardType,
                textAlign = TextAlign.Center,
                maxChar = maxLength,
                background = lineColor,
                textStyle = nopoXTypography.h5.copy(
                    fontSize = fontSize, fontWeight = FontWeight.Medium,
                    letterSpacing = letterSpace,
                    textAlign = TextAlign.Center
                ),
                singleLine = true,
            )
        }
    }
}
