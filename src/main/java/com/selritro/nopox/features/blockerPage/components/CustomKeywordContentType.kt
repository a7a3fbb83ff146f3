/*
 * Turns a content-type function on keywords into a lookup by list position, reading the item at
 * that index from the list it was built with.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel

class CustomKeywordContentType(
    private val contentType: (SelectedKeywordItemModel) -> Any?,
    private val items: List<SelectedKeywordItemModel>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
