/*
 * Click handler that logs a yt_guide_widget event, then hands the stored activity, context and
 * toast state to requestYtGuideAddWidget on every invocation.
 */
package com.selritro.nopox.features.streakPage.components

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil

class YtGuideWidgetClick(
	private val activity: Activity, private val context: Context,
	private val toast: MutableState<String>,
) : () -> Unit {
	override fun invoke() {
		AmplitudeEventsUtil.amplitudeEventStreakPage("yt_guide_widget")
		requestYtGuideAddWidget(activity, context, toast)
	}
}
