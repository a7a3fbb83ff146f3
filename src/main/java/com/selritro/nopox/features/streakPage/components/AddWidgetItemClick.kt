/*
 * Click handler that logs an add_widget streak-page event, then asks StreakPageUtils to open the
 * widget picker.
 */
package com.selritro.nopox.features.streakPage.components

import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.streakPage.utils.StreakPageUtils

object AddWidgetItemClick : () -> Unit {
	override fun invoke() {
		AmplitudeEventsUtil.amplitudeEventStreakPage("add_widget")
		StreakPageUtils.callWidgetPicker()
	}
}
