package com.selritro.nopox.features.blockerPage.data

/**
 * One weekday chip: its letter, whether it is in the selection, and its number (1 = Monday ...
 * 7 = Sunday).
 */
data class WeekDaysDisplayItemModel(
    val dayName: String,
    val isSelected: Boolean,
    val dayNumber: Int
)
