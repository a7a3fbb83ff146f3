/*
 * Turns a date picked as day, month and year into the start-of-day millis in selectedDate, then
 * opens the time picker.
 */
package com.selritro.nopox.features.streakPage.components

import android.app.TimePickerDialog

import androidx.compose.runtime.MutableState

import com.selritro.nopox.commons.utils.TimeConversionUtils

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

class DatePickedHandler(private val day: Int, private val month: Int, private val year: Int,
                        private val selectedDate: MutableState<Long>, private val mTimePickerDialog: TimePickerDialog) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Month is taken as zero-based, so month 0 is written as 1 in the day-month-year string.
        val date = "$day ${month + 1} $year"
        Timber.d("date==>>$date")
        // Stored before the time picker opens, so the picked day is already in selectedDate while
        // that dialog is up.
        selectedDate.value = TimeConversionUtils.convertDdMmYyyyInDayStartMillis(date)
        mTimePickerDialog.show()
    }
}
