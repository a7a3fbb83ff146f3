/*
 * Sets the custom-keyword page state to the system keyword view, so Compose readers of that state
 * recompose to it.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers

class SelectSystemKeywordAction(private val showCustomKeywordPage: MutableState<CustomKeywordIdentifiers>): Function0<Unit> {
    override fun invoke() {
        showCustomKeywordPage.value = CustomKeywordIdentifiers.SYSTEM_KEYWORD
    }
}
