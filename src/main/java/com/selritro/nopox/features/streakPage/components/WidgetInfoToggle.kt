/*
 * Click handler that logs a widget_info event and flips the shared isInfoActive flag, so two calls
 * restore its original value.
 */
package com.selritro.nopox.features.streakPage.components

import androidx.compose.runtime.MutableState
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil

class WidgetInfoToggle(private val isInfoActive: MutableState<Boolean>) : () -> Unit {
	override fun invoke() {
		AmplitudeEventsUtil.amplitudeEventStreakPage("widget_info")
		isInfoActive.value = !isInfoActive.value
	}
}
