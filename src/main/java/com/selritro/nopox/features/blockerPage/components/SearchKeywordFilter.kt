/*
 * Filters the displayed keywords by search text. Empty text only calls
 * setSelectedListTypeIdentifierData. Any other text takes the list that function returns and keeps
 * the keywords that contain the text. The result goes to setSortByData as finalResult, along with
 * the shared sort, search, list-type and list states.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.data.SortKeywordMenuItemModel
import com.selritro.nopox.features.blockerPage.identifiers.KeywordListTypeIdentifiers

class SearchKeywordFilter(
    private val selectedListTypeIdentifier: MutableState<KeywordListTypeIdentifiers>,
    private val selectedTypeList: MutableState<List<SelectedKeywordItemModel>>,
    private val displayList: MutableState<List<SelectedKeywordItemModel>>,
    private val selectedSortType: MutableState<SortKeywordMenuItemModel>,
    private val searchKeyword: MutableState<TextFieldValue>,
) : suspend (TextFieldValue) -> Unit {
    override suspend fun invoke(value: TextFieldValue) {
        // Empty text skips filtering, and this branch does not use the return value of
        // setSelectedListTypeIdentifierData.
        if(value.text.isEmpty()) {
            setSelectedListTypeIdentifierData(
                selectedKeywordsFilter = selectedListTypeIdentifier,
                selectedListTypeIdentifiersData = displayList,
                keywordsList = selectedTypeList,
            )
        } else {
            val sourceList = setSelectedListTypeIdentifierData(
                selectedKeywordsFilter = selectedListTypeIdentifier,
                selectedListTypeIdentifiersData = displayList,
                keywordsList = selectedTypeList,
            )
            // Case-insensitive match of the search text against each keyword
            val filteredList =
                sourceList.filter {
                    // Both sides go through lowercase(), which uses the root locale, so the text
                    // sIn matches the keyword Casino as sin inside casino.
                    it.keyword.lowercase().contains(value.text.lowercase())
                }
            // The trailing false is passed positionally, as in IdentifierChangeHandler's
            // resetAllFilters call.
            setSortByData(
                setSortKeywordsMenuSelectedItemState = selectedSortType,
                setTxtInputState = searchKeyword,
                selectedListTypeIdentifiersData = displayList,
                selectedKeywordsFilter = selectedListTypeIdentifier,
                keywordsList = selectedTypeList,
                finalResult = filteredList,
                false,
            )
        }

    }
}
