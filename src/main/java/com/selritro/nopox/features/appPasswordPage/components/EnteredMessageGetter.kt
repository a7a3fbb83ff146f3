/*
 * Exposes a text-field state holder as a no-argument function that returns the holder's value at
 * call time, not at construction.
 */
package com.selritro.nopox.features.appPasswordPage.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class EnteredMessageGetter(private val enteredMessage: MutableState<TextFieldValue>) :
    () -> TextFieldValue {
    override fun invoke(): TextFieldValue {
        return enteredMessage.value
    }
}
