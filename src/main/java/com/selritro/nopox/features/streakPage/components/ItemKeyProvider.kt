/*
 * Adapts a per-model key function to the index-based lookup that lazy list items take.
 */
package com.selritro.nopox.features.streakPage.components

import com.selritro.nopox.features.streakPage.data.RelapsedTypePageItemModel

class ItemKeyProvider(private val key: (RelapsedTypePageItemModel) -> Any, private val items: List<RelapsedTypePageItemModel>) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        // Index must lie within items, and the key function must not return null.
        return key(items[index])
    }
}
