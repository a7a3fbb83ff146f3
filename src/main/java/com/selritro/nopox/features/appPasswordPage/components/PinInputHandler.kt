/*
 * Reacts to each text change. An exact match with the saved or temporary PIN reports success at
 * once. Otherwise, once four or more characters are typed, it raises the incorrect-PIN flag unless
 * the back button is showing.
 */
package com.selritro.nopox.features.appPasswordPage.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class PinInputHandler(
    private val correctPin: MutableState<String>,
    private val tempPin: MutableState<Int>,
    private val isSuccess: (Boolean) -> Unit,
    private val isBackButtonShow: MutableState<Boolean>,
    private val showIncorrectPINTag: MutableState<Boolean>,
) : (TextFieldValue) -> Unit {
    override fun invoke(it: TextFieldValue) {
        // Either the saved PIN or the temporary PIN unlocks
        if (
            it.text == correctPin.value ||
            it.text == tempPin.value.toString()
        ) {
            isSuccess(true)
        } else if (it.text.length >= 4) {
            // Shorter input leaves the flag unchanged, so a partly typed PIN shows no error.
            // Nothing in this handler ever clears the flag.
            if (it.text != correctPin.value && !isBackButtonShow.value) showIncorrectPINTag.value =
                true
        }
    }
}
