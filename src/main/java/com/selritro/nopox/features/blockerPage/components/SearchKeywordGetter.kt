/*
 * Exposes the search text field state as a () -> TextFieldValue function that reads the current
 * value on each call.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class SearchKeywordGetter(
    private val searchKeyword: MutableState<TextFieldValue>,
) : () -> TextFieldValue {
    override fun invoke(): TextFieldValue {
        return searchKeyword.value
    }
}
