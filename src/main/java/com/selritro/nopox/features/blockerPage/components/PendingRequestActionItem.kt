/*
 * Renders a padded row of two equal-width HistoryStateView cells for a lazy list item. Both
 * numbers come from a nested-pair counts State that is read through value during composition, so a
 * change to that State recomposes the row. The first cell takes its number from the first inner
 * pair and the second cell from the second inner pair, each using that pair's second element.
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
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

internal class PendingRequestActionItem(
    private val pendingRequestCounts: State<Pair<Pair<Int, Int>, Pair<Int, Int>>>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The row has 16 of horizontal padding, and each cell adds 8 more on both sides;
        // weight(1f) on each cell splits the remaining width evenly.
        Row(
            modifier = Modifier.padding(
                horizontal = Dp(DisplayUnitConverterCompose.getDP(16)),
                vertical = Dp(DisplayUnitConverterCompose.getDP(0)),
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // This cell shows value.first.second under the approve string: counts ((3, 5), (2, 7))
            // display "5".
            HistoryStateView(
                Modifier.weight(1f).padding(
                    horizontal = Dp(DisplayUnitConverterCompose.getDP(8)),
                    vertical = Dp(DisplayUnitConverterCompose.getDP(0)),
                ),
                pendingRequestCounts.value.first.second.toString(),
                stringResource(id = R.string.approve),
            )
            // This cell shows value.second.second under the cancel string, so the same counts
            // display "7". Neither cell in this row shows the .first elements.
            HistoryStateView(
                Modifier.weight(1f).padding(
                    horizontal = Dp(DisplayUnitConverterCompose.getDP(8)),
                    vertical = Dp(DisplayUnitConverterCompose.getDP(0)),
                ),
                pendingRequestCounts.value.second.second.toString(),
                stringResource(id = R.string.cancel),
            )
        }
    }
}
