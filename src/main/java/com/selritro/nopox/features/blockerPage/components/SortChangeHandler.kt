/*
 * Handles a change of sort option by calling setSortByData with the shared sort, search,
 * list-type, displayed-list and selected-type-list states. It is a suspend function object, so
 * callers must invoke it from a coroutine.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.data.SortKeywordMenuItemModel
import com.selritro.nopox.features.blockerPage.identifiers.KeywordListTypeIdentifiers

class SortChangeHandler(
    private val displayList: MutableState<List<SelectedKeywordItemModel>>,
    private val selectedSortType: MutableState<SortKeywordMenuItemModel>,
    private val searchKeyword: MutableState<TextFieldValue>,
    private val selectedListTypeIdentifier: MutableState<KeywordListTypeIdentifiers>,
    private val selectedTypeList: MutableState<List<SelectedKeywordItemModel>>,
) : suspend (SortKeywordMenuItemModel) -> Unit {
    override suspend fun invoke(it: SortKeywordMenuItemModel) {
        // finalResult is displayList.value as read at the moment of the call, so setSortByData
        // receives the entries currently in displayList rather than the full selected-type list.
        // No trailing flag is passed here, unlike in SearchKeywordFilter.
        setSortByData(
            setSortKeywordsMenuSelectedItemState = selectedSortType,
            setTxtInputState = searchKeyword,
            selectedListTypeIdentifiersData = displayList,
            selectedKeywordsFilter = selectedListTypeIdentifier,
            keywordsList = selectedTypeList,
            finalResult = displayList.value,
        )
    }
}
