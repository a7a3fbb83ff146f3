package com.selritro.nopox.features.blockerPage.data

import com.selritro.nopox.database.stopMeDuration.StopMeDurationItemModel
import com.selritro.nopox.features.blockerPage.identifiers.StopMeSchedulePageItemIdentifiers

/**
 * One row of the stop-me schedule editor; each row carries the schedule being edited (null for a
 * new one).
 */
data class StopMeSchedulePageItemModel(
    val title: String = "",
    val viewType: Int = 0,
    val showRadioButton: Boolean = false,
    val identifier: StopMeSchedulePageItemIdentifiers = StopMeSchedulePageItemIdentifiers.CHOOSE_DAYS,
    val startTime: String = "",
    val numberOfMinutes: String = "",
    val endTime: String = "",
    val scheduleItem: StopMeDurationItemModel? = null
)
