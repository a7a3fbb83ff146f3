/*
 * Replaces the blocker page's keyword list with a new one, as a suspend function object usable
 * wherever a suspend (List<SelectedKeywordItemModel>) -> Unit is expected. Each call first hands
 * the search, sort and list-type states to resetAllFilters, then stores the list.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.data.SortKeywordMenuItemModel
import com.selritro.nopox.features.blockerPage.identifiers.KeywordListTypeIdentifiers

class ApplyKeywordList(
    private val selectedTypeList: MutableState<List<SelectedKeywordItemModel>>,
    private val displayList: MutableState<List<SelectedKeywordItemModel>>,
    private val searchKeyword: MutableState<TextFieldValue>,
    private val selectedSortType: MutableState<SortKeywordMenuItemModel>,
    private val selectedListTypeIdentifier: MutableState<KeywordListTypeIdentifiers>,
) : suspend (List<SelectedKeywordItemModel>) -> Unit {
    override suspend fun invoke(list: List<SelectedKeywordItemModel>) {
        resetAllFilters(
            setTxtInputState = searchKeyword,
            setSortKeywordsMenuSelectedItemState = selectedSortType,
            selectedKeywordsFilter = selectedListTypeIdentifier,
        )
        selectedTypeList.value = list
        // Reads back the value just written, so both states hold the same list instance after the
        // call.
        displayList.value = selectedTypeList.value
    }
}
