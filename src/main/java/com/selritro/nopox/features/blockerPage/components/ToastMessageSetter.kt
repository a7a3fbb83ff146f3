/*
 * Wraps the toast state as a callback that overwrites the shown message with its argument.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState

private class ToastMessageSetter(
    private val toast: MutableState<String>
) : (String) -> Unit {
    override fun invoke(message: String) {
        toast.value = message
    }
}
