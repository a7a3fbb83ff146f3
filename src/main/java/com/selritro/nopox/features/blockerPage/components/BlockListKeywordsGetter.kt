/*
 * Exposes the block-list keywords state as a plain () -> List function, reading its value anew on
 * every call.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.State

import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel

class BlockListKeywordsGetter(
    private val blockListKeywords: State<List<SelectedKeywordItemModel>>,
) : () -> List<SelectedKeywordItemModel> {
    override fun invoke(): List<SelectedKeywordItemModel> {
        return blockListKeywords.value
    }
}
