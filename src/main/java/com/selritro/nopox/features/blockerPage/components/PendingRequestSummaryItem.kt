/*
 * Renders a padded row of two equal-width HistoryStateView cells that summarise pending requests
 * in a lazy list. The first cell shows the size of a list held in an Async State, and the second
 * shows one number from a nested-pair counts State. Both states are read through value during
 * composition, so a change to either recomposes the row.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.airbnb.mvrx.Async
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.blockerPage.data.DisplayPartedRequestHistoryItemModel

internal class PendingRequestSummaryItem(
    private val pendingRequestItemList: State<Async<List<DisplayPartedRequestHistoryItemModel>>>,
    private val pendingRequestCounts: State<Pair<Pair<Int, Int>, Pair<Int, Int>>>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Row(
            modifier = Modifier.padding(
                horizontal = Dp(DisplayUnitConverterCompose.getDP(16)),
                vertical = Dp(DisplayUnitConverterCompose.getDP(0)),
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Async invoke() returns the list, or null when the Async holds no value, and null
            // falls back to "0". A 4-item list shows "4".
            HistoryStateView(
                Modifier.weight(1f).padding(
                    horizontal = Dp(DisplayUnitConverterCompose.getDP(8)),
                    vertical = Dp(DisplayUnitConverterCompose.getDP(0)),
                ),
                pendingRequestItemList.value.invoke()?.size?.toString() ?: 0.toString(),
                stringResource(id = R.string.total_tag),
            )
            // This cell shows value.first.first from the same nested shape that
            // PendingRequestActionItem reads: counts ((3, 5), (2, 7)) display "3".
            HistoryStateView(
                Modifier.weight(1f).padding(
                    horizontal = Dp(DisplayUnitConverterCompose.getDP(8)),
                    vertical = Dp(DisplayUnitConverterCompose.getDP(0)),
                ),
                pendingRequestCounts.value.first.first.toString(),
                stringResource(id = R.string.pending),
            )
        }
    }
}
