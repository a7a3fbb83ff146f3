/*
 * Exposes the white-list keywords state as a () -> List function, reading its value anew on every
 * call.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.State

import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel

class WhiteListKeywordsGetter(
    private val whiteListKeywords: State<List<SelectedKeywordItemModel>>,
) : () -> List<SelectedKeywordItemModel> {
    override fun invoke(): List<SelectedKeywordItemModel> {
        return whiteListKeywords.value
    }
}
