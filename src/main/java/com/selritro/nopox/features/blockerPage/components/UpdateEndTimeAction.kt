package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState

// Recomputes the end time from start and duration, then closes the duration page
internal class UpdateEndTimeAction(
    val selectedStartTime: MutableState<Int>,
    val selectedDuration: MutableState<Int>,
    val selectedEndTime: MutableState<Int>,

    val showScheduleDurationPage: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The end time is derived from the current start and duration, so both must be set first.
        val endTime = getEndTimeMinutes(selectedStartTime.value, selectedDuration.value)

        selectedEndTime.value = endTime
        // This closes the page only after the new end time is stored.
        showScheduleDurationPage.value = false
    }
}
