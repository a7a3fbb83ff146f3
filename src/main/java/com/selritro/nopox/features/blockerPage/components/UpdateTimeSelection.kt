/*
 * Stores a new start time built from hour and minute, then recomputes the end time from it and the
 * current duration.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState

import com.selritro.nopox.commons.utils.TimeConversionUtils

private suspend fun updateTimeSelection(
    selectedStartTime: MutableState<Int>,
    hour: Int,
    minute: Int,
    selectedDuration: MutableState<Int>,
    selectedEndTime: MutableState<Int>
) {
    // This must be written before the next line, which reads the new start value back.
    selectedStartTime.value = TimeConversionUtils.convertHoursMinutesInTotalMinutes(hour = hour, minutes = minute) * 60
    val endTime = getEndTimeMinutes(selectedStartTime.value, selectedDuration.value)

    selectedEndTime.value = endTime
}
