/*
 * Adapts history item models into an indexed composable for lazy list rendering.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selritro.nopox.features.blockerPage.data.DisplayPartedRequestHistoryItemModel

internal class PartnerRequestHistoryItems(private val items: List<DisplayPartedRequestHistoryItemModel>) {
    /**
     * Index must lie within the list's bounds, or the lookup throws.
     */
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) = HistoryItemView(items[index])
}
