/*
 * Function object that replaces the shared toast text with the string it receives.
 */
package com.selritro.nopox.features.profilePage.components

import androidx.compose.runtime.MutableState

class SetToastText(val toast: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        toast.value = text
    }
}
