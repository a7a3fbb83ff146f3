/*
 * Lays out two HistoryStateView cells side by side as a lazy list item. One shows the best streak
 * text and the other shows the relapse count with its unit. Both read State values during
 * composition, so the row recomposes when either changes.
 */
package com.selritro.nopox.features.streakPage.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

class BestRelapsedRow(
	private val bestStreak: State<String>, private val relapsedCount: State<Int>
) {
	@Composable
	operator fun LazyItemScope.invoke() {
		Row(
			Modifier.padding(
				horizontal = DisplayUnitConverterCompose.getDP(16).dp,
				vertical = DisplayUnitConverterCompose.getDP(0).dp
			),
			horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
		) {
			// weight(1f) on both cells splits the width left after the row's outer padding equally
			// between them.
			HistoryStateView(
				Modifier
					.weight(1f)
					.padding(
						horizontal = DisplayUnitConverterCompose.getDP(8).dp,
						vertical = DisplayUnitConverterCompose.getDP(0).dp
					),
				bestStreak.value,
				false, stringResource(R.string.best)
			)

			// Joins the count and the localized unit with a space, so a count of 3 becomes "3", a
			// space, then the times string. It passes false, as the best cell does.
			HistoryStateView(
				Modifier
					.weight(1f)
					.padding(
						horizontal = DisplayUnitConverterCompose.getDP(8).dp,
						vertical = DisplayUnitConverterCompose.getDP(0).dp
					),
				"${relapsedCount.value} ${stringResource(R.string.times)}",
				false, stringResource(R.string.relapsed)
			)
		}
	}
}
