/*
 * Checks the typed text on demand. A match with the saved PIN string or with the temporary PIN's
 * decimal form calls isSuccess with true. Anything else sets the incorrect-PIN flag, so isSuccess
 * is never called with false here.
 */
package com.selritro.nopox.features.appPasswordPage.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class IncorrectPinOnClick(
    private val enteredMessage: MutableState<TextFieldValue>,
    private val correctPin: MutableState<String>,
    private val tempPin: MutableState<Int>,
    private val isSuccess: (Boolean) -> Unit,
    private val showIncorrectPINTag: MutableState<Boolean>
):() -> Unit{
    override fun invoke() {
        if (
            enteredMessage.value.text == correctPin.value ||
            enteredMessage.value.text == tempPin.value.toString()
        ) {
            isSuccess(true)
        } else {
            showIncorrectPINTag.value = true
        }
    }

}
