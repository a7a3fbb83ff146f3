package com.selritro.nopox.features.streakPage.data

import com.selritro.nopox.database.streakDates.StreakDatesItemModel

/**
 * One row of the streak history, with its texts already formatted. displayEndDate is empty while
 * the streak is running; the month column shows only on the first row of each month.
 */
data class DisplayStreakItemModel(
    val streakDatesItemModel: StreakDatesItemModel,
    val isDateVisible: Boolean = false,
    val displayMonth: String = "",
    val displayYear: String = "",
    val totalRelapsedCountInMonth: String = "",
    val selectedType: String = "",
    val displayStartDate: String = "",
    val displayStartTime: String = "",
    val displayEndDate: String = "",
    val displayEndTime: String = "",
    val displayStreakDays: String = "",
    val displaySteakHoursMinutes: String = "",
)
