/*
 * Wraps the selected list-type state in a () -> KeywordListTypeIdentifiers function; each call
 * reads the state's value at that moment, not at construction.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState

import com.selritro.nopox.features.blockerPage.identifiers.KeywordListTypeIdentifiers

class SelectedIdentifierGetter(
    private val selectedListTypeIdentifier: MutableState<KeywordListTypeIdentifiers>,
) : () -> KeywordListTypeIdentifiers {
    override fun invoke(): KeywordListTypeIdentifiers {
        return selectedListTypeIdentifier.value
    }
}
