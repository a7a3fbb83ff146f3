package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel

// Maps a list index to the key of the item at that position.
class CustomKeywordItemKey(
    private val key: (SelectedKeywordItemModel) -> Any,
    private val items: List<SelectedKeywordItemModel>,
) : (Int) -> Any {
    /**
     * index must be within items, and each key must be unique because Compose lazy lists reject
     * duplicate keys.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
