/*
 * Shows the running streak as a single full-width HistoryStateView in a lazy list item, labelled
 * with the running string. It reads runningStreak.value during composition, so updates to that
 * State recompose the item.
 */
package com.selritro.nopox.features.streakPage.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

class RunningStreakItem(
	private val runningStreak: State<String>
) {
	@Composable
	operator fun LazyItemScope.invoke() {
		// Passes true where both cells in BestRelapsedRow pass false.
		HistoryStateView(
			Modifier
				.fillMaxWidth()
				.padding(
					horizontal = DisplayUnitConverterCompose.getDP(8).dp,
					vertical = DisplayUnitConverterCompose.getDP(0).dp
				),
			runningStreak.value,
			true, stringResource(R.string.running)
		)
	}
}
