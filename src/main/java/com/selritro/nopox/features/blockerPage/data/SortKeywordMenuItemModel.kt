package com.selritro.nopox.features.blockerPage.data

import com.selritro.nopox.R
import com.selritro.nopox.features.blockerPage.identifiers.KeywordSortTypeIdentifiers

/**
 * One entry of the keyword sort menu. The default is the "recent" entry, so its icon must be a
 * real drawable: the menu paints the selected entry's icon.
 */
data class SortKeywordMenuItemModel(
    val title: String = "",
    val identifier: KeywordSortTypeIdentifiers = KeywordSortTypeIdentifiers.RECENT,
    val icon: Int = R.drawable.ic_sort
)
