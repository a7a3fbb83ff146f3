/*
 * Renders the Continue button as a lazy-list item. Each tap runs an IncorrectPinOnClick built from
 * the same state holders, which either reports success or raises the incorrect-PIN flag. Text size
 * and height go through DisplayUnitConverterCompose before they become sp or dp.
 */
package com.selritro.nopox.features.appPasswordPage.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

class ContinueButtonItem(
    private val enteredMessage: MutableState<TextFieldValue>,
    private val correctPin: MutableState<String>,
    private val tempPin: MutableState<Int>,
    private val isSuccess: (Boolean) -> Unit,
    private val showIncorrectPINTag: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.Content() {
        val textSize = DisplayUnitConverterCompose.getSP(
            16
        ).sp
        val btnHeight = DisplayUnitConverterCompose.getDP(
            32
        ).dp
        val continueStrID = stringResource(R.string.continue_tag)
        val modifier = Modifier.padding(
            DisplayUnitConverterCompose.getDP(
                0
            ).dp
        )
        // The keys are the identities of the four holders and the callback, so the handler is
        // rebuilt only if one of them is replaced. A change to a value inside a holder needs no
        // rebuild, because the handler reads .value at tap time.
        val onClick = remember(enteredMessage, correctPin, tempPin, isSuccess, showIncorrectPINTag) {
            IncorrectPinOnClick(
                enteredMessage,
                correctPin,
                tempPin,
                isSuccess,
                showIncorrectPINTag
            )
        }
        OrangeActionButton(
            modifier = modifier.clickable {
                onClick()
            },
            text = continueStrID,
            height = btnHeight,
            fontSize = textSize
        )
    }
}
