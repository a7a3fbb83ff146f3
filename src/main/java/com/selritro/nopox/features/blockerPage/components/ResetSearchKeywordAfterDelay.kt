/*
 * Clears the search text 300 ms later, unless search has been turned back on in the meantime.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import kotlinx.coroutines.delay

private suspend fun resetSearchKeywordAfterDelay(
    isSearchActive: MutableState<Boolean>,
    searchKeyword: MutableState<TextFieldValue>
) {
    delay(300)
    // Checked after the delay, so a reactivated search keeps its text.
    if (!isSearchActive.value) searchKeyword.value = TextFieldValue("")
}
