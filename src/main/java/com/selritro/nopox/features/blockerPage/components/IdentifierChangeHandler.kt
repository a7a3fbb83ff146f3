/*
 * Responds to a new keyword list type in two steps within one suspend call. First the search, sort
 * and list-type states go to resetAllFilters. Then the list-type state, the displayed list and the
 * selected-type list go to setSelectedListTypeIdentifierData.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.data.SortKeywordMenuItemModel
import com.selritro.nopox.features.blockerPage.identifiers.KeywordListTypeIdentifiers

class IdentifierChangeHandler(
    private val searchKeyword: MutableState<TextFieldValue>,
    private val selectedSortType: MutableState<SortKeywordMenuItemModel>,
    private val selectedListTypeIdentifier: MutableState<KeywordListTypeIdentifiers>,
    private val selectedTypeList: MutableState<List<SelectedKeywordItemModel>>,
    private val displayList: MutableState<List<SelectedKeywordItemModel>>,
) : suspend (KeywordListTypeIdentifiers) -> Unit {
    override suspend fun invoke(it: KeywordListTypeIdentifiers) {
        // Unlike ApplyKeywordList, this call adds a fourth positional argument, false, so
        // resetAllFilters runs with a different flag here.
        resetAllFilters(
            setTxtInputState = searchKeyword,
            setSortKeywordsMenuSelectedItemState = selectedSortType,
            selectedKeywordsFilter = selectedListTypeIdentifier,
            false,
        )
        setSelectedListTypeIdentifierData(
            selectedKeywordsFilter = selectedListTypeIdentifier,
            selectedListTypeIdentifiersData = displayList,
            keywordsList = selectedTypeList,
        )
    }
}
