/*
 * Shows the select-all card as one lazy-list item, built from the shared selection list, the list
 * currently on display and the identifiers.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers

internal class CustomKeywordSelectAllItem(
    private val selectedKeywordList: SnapshotStateList<SelectedKeywordItemModel>,
    private val displayList: MutableState<List<SelectedKeywordItemModel>>,
    private val customKeywordIdentifiers: CustomKeywordIdentifiers,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The display list is unwrapped here, so assigning a new list recomposes the card, while
        // the selection is passed as the live SnapshotStateList.
        SelectAllCard(selectedKeywordList, displayList.value, customKeywordIdentifiers)
    }
}
