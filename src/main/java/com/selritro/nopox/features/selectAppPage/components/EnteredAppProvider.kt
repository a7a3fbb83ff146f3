/*
 * Exposes the current search field value as a function, so the state read happens where the
 * function is invoked.
 */
package com.selritro.nopox.features.selectAppPage.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class EnteredAppProvider(
    private val enteredApp: MutableState<TextFieldValue>
) : () -> TextFieldValue {
    override fun invoke(): TextFieldValue {
        return enteredApp.value
    }
}
