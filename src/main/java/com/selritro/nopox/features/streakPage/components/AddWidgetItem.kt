/*
 * Wraps AddWidgetItemView as a LazyItemScope extension so a lazy list can place it as an item,
 * passing the stored activity, context and toast state through unchanged.
 */
package com.selritro.nopox.features.streakPage.components

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

class AddWidgetItem(
	private val activity: Activity,
	private val context: Context,
	private val toast: MutableState<String>,
) {
	@Composable
	operator fun LazyItemScope.invoke() {
		AddWidgetItemView(
			Modifier,
			activity,
			context,
			toast
		)
	}
}
