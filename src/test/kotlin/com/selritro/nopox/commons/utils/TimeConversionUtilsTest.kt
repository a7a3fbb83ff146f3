/*
 * Fixes the Joda clock at a Wednesday 10:00 and checks which moment getNextWeekDayDateMillis picks
 * for a minute of the day and a week-day selection. The After hook restores the system clock, so a
 * fixed time never leaks into later tests.
 */
package com.selritro.nopox.commons.utils

import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class TimeConversionUtilsTest {

    @After
    fun realClock() = DateTimeUtils.setCurrentMillisSystem()

    @Test
    fun aScheduleStartsOnItsNextSelectedWeekDay() = runBlocking {
        // Wednesday (3) 10:00
        val now = DateTime(2026, 12, 16, 10, 0)
        // Every expected value is derived from now, so the clock must show exactly this instant
        // for the millisecond comparisons to hold.
        DateTimeUtils.setCurrentMillisFixed(now.millis)

        // today only, its 9:00 passed: next week's Wednesday, not today
        assertEquals(now.plusWeeks(1).withTime(9, 0, 0, 0).millis, TimeConversionUtils.getNextWeekDayDateMillis(9 * 60, 3))
        // today only, 11:00 still ahead: today
        assertEquals(now.withTime(11, 0, 0, 0).millis, TimeConversionUtils.getNextWeekDayDateMillis(11 * 60, 3))
        // Monday and Thursday, 9:00: tomorrow
        assertEquals(now.plusDays(1).withTime(9, 0, 0, 0).millis, TimeConversionUtils.getNextWeekDayDateMillis(9 * 60, 14))
    }
}
