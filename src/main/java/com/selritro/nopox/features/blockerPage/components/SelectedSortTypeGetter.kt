/*
 * Wraps the selected sort state in a () -> SortKeywordMenuItemModel function that returns the
 * state's current value on each call.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState

import com.selritro.nopox.features.blockerPage.data.SortKeywordMenuItemModel

class SelectedSortTypeGetter(
    private val selectedSortType: MutableState<SortKeywordMenuItemModel>,
) : () -> SortKeywordMenuItemModel {
    override fun invoke(): SortKeywordMenuItemModel {
        return selectedSortType.value
    }
}
