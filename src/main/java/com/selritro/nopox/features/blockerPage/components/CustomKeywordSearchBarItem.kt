/*
 * Shows the keyword search bar as one lazy-list item. It forwards the search-active flag, the
 * search text, the selected sort type, a coroutine scope, the context and the identifiers to
 * KeywordSearchBar. The three MutableState holders are passed whole, so the bar and the page share
 * the same search and sort state.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.selritro.nopox.features.blockerPage.data.SortKeywordMenuItemModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import kotlinx.coroutines.CoroutineScope

internal class CustomKeywordSearchBarItem(
    private val isSearchActive: MutableState<Boolean>,
    private val searchKeyword: MutableState<TextFieldValue>,
    private val coroutineScope: CoroutineScope,
    private val selectedSortType: MutableState<SortKeywordMenuItemModel>,
    private val context: Context,
    private val customKeywordIdentifiers: CustomKeywordIdentifiers,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The coroutine scope is supplied by the caller, so work the bar launches in it follows
        // that scope's lifetime.
        KeywordSearchBar(
            isSearchActive = isSearchActive,
            searchKeyword = searchKeyword,
            coroutineScope = coroutineScope,
            selectedSortType = selectedSortType,
            context = context,
            customKeywordIdentifiers = customKeywordIdentifiers,
        )
    }
}
