/*
 * Adapts a per-model content-type function to the index-based lookup that lazy list items take.
 */
package com.selritro.nopox.features.streakPage.components

import com.selritro.nopox.features.streakPage.data.RelapsedTypePageItemModel

class ItemContentType(private val contentType: (RelapsedTypePageItemModel) -> Any?, private val items: List<RelapsedTypePageItemModel>) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // Index must lie within items, or the list lookup throws.
        return contentType(items[index])
    }
}
