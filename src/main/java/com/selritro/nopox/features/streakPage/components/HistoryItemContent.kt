/*
 * Draws the history entry at a given index of the captured list, serving as the content of a lazy
 * list item.
 */
package com.selritro.nopox.features.streakPage.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.selritro.nopox.features.streakPage.data.DisplayStreakItemModel

class HistoryItemContent(
    private val items: List<DisplayStreakItemModel>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size, or the list lookup throws.
        HistoryItemView(items[index])
    }
}
