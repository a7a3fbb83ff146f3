/*
 * Stateless helpers that turn epoch milliseconds into display text and build timestamps for
 * schedules. Formatting methods render an instant through Joda-Time patterns in the default time
 * zone. Duration methods split a millisecond count into whole days, hours, minutes and seconds by
 * repeated truncation and subtraction. Weekday sets are passed as an integer whose decimal digits
 * are ISO day numbers (1 Monday to 7 Sunday), so 135 means Monday, Wednesday and Friday;
 * getNextWeekDayDateMillis, getDisplayDayNamesFromNumber and weekDaysItemList all read them this
 * way. getDisplayDurationBrakeDown depends on the exact spacing that getDurationBreakdown writes.
 */
package com.selritro.nopox.commons.utils

import com.selritro.nopox.R
import com.selritro.nopox.features.blockerPage.data.WeekDaysDisplayItemModel

import java.util.Locale
import java.util.concurrent.TimeUnit

import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.DateTimeZone
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

import splitties.init.appCtx

import timber.log.Timber

object TimeConversionUtils {

    /**
     * Takes whole days first, then hours, minutes and seconds from each remainder, and drops
     * leftover milliseconds; 90,061,000 gives " 1 Days  1 Hours  1 Minutes  1 Seconds". Negative
     * input gives an empty string.
     */
    fun getDurationBreakdown(millis: Long): String {
        val sb = StringBuilder(64)

        if (millis < 0) {
            sb.append("")
        } else {
            val days = TimeUnit.MILLISECONDS.toDays(millis)
            val remainingMillis = millis - TimeUnit.DAYS.toMillis(days)

            val hours = TimeUnit.MILLISECONDS.toHours(remainingMillis)
            val remainingMillis2 = remainingMillis - TimeUnit.HOURS.toMillis(hours)

            val minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis2)
            val remainingMillis3 = remainingMillis2 - TimeUnit.MINUTES.toMillis(minutes)

            val seconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis3)
            // The leading space and the two spaces after each unit let getDisplayDurationBrakeDown
            // match and remove zero units such as " 0 Hours ", so changing this spacing breaks
            // that method.
            sb.append(" ")
            sb.append(days)
            sb.append(" Days  ")
            sb.append(hours)
            sb.append(" Hours  ")
            sb.append(minutes)
            sb.append(" Minutes  ")
            sb.append(seconds)
            sb.append(" Seconds")
        }


        return sb.toString()
    }

    /**
     * This formatter and the ones below render the instant in the device's default time zone, and
     * month and weekday names follow the default locale.
     */
    fun convertMillisToddMMMyyyyFormat(timeStamp: Long): String {
        val fmt: DateTimeFormatter = DateTimeFormat.forPattern("dd MMM yyyy")
        return fmt.print(DateTime(timeStamp))
    }

    fun convertMillisToMMMyyyyFormat(timeStamp: Long): String {
        val fmt: DateTimeFormatter = DateTimeFormat.forPattern("MMM yyyy")
        return fmt.print(DateTime(timeStamp))
    }

    fun convertMillisToMMMFormat(timeStamp: Long): String {
        val fmt: DateTimeFormatter = DateTimeFormat.forPattern("MMM")
        return fmt.print(DateTime(timeStamp))
    }

    /**
     * "hh" is the 12-hour clock (01 to 12) with no AM/PM marker, so 13:05 and 01:05 both print
     * "01:05".
     */
    fun convertMillisTo12HourMinute(timeStamp: Long): String {
        val fmt: DateTimeFormatter = DateTimeFormat.forPattern("hh:mm")
        return fmt.print(DateTime(timeStamp))
    }

    fun convertMillisToMonthDateYearFormat(timeStamp: Long): String {
        val fmt: DateTimeFormatter = DateTimeFormat.forPattern("MMM dd, yyyy")
        return fmt.print(DateTime(timeStamp))
    }

    fun convertMillisDayMonthDate(timeStamp: Long): String {
        val fmt: DateTimeFormatter = DateTimeFormat.forPattern("EEE, MMM dd")
        return fmt.print(DateTime(timeStamp))
    }

    fun convertMillisToDateMonthTime(timeStamp: Long): String {
        val fmt: DateTimeFormatter = DateTimeFormat.forPattern("dd MMM, hh:mm a")
        return fmt.print(DateTime(timeStamp))
    }

    fun convertMillisToHhMmAFormat(timeStamp: Long): String {
        val fmt: DateTimeFormatter = DateTimeFormat.forPattern("hh:mm a")
        return fmt.print(DateTime(timeStamp))
    }

    fun convertMillisToFullDateTime(timeStamp: Long): String {
        val fmt: DateTimeFormatter = DateTimeFormat.forPattern("EEE, dd MMM yyyy hh:mm a")
        return fmt.print(DateTime(timeStamp))
    }

    /**
     * "HH" is the zero-padded 24-hour clock, 00 to 23.
     */
    fun convertMillisToThatDayHoursFormat(timeStamp: Long): String {
        val fmt: DateTimeFormatter = DateTimeFormat.forPattern("HH")
        return fmt.print(DateTime(timeStamp))
    }

    /**
     * An instant's millisecond value does not depend on its zone, so the returned value equals
     * utcTime; the zone only changes how fields such as the hour would be read.
     */
    fun convertUTCTimeToLocalTime(utcTime: Long): Long {
        val oldDateTime: DateTime = DateTime(utcTime, DateTimeZone.getDefault())
        return oldDateTime.toDate().time
    }

    fun convertMillisToyyyyFormat(timeStamp: Long): String {
        val fmt: DateTimeFormatter = DateTimeFormat.forPattern("yyyy")
        return fmt.print(DateTime(timeStamp))
    }

    fun convertMillisToDDMMMFormat(timeStamp: Long): String {
        val fmt: DateTimeFormatter = DateTimeFormat.forPattern("dd MMM")
        return fmt.print(DateTime(timeStamp))
    }

    fun convertMillisToDDFormat(timeStamp: Long): String {
        val fmt: DateTimeFormatter = DateTimeFormat.forPattern("dd")
        return fmt.print(DateTime(timeStamp))
    }

    fun convertHoursMinutesInTotalMinutes(hour: Int, minutes: Int): Int {
        return (hour * 60) + minutes
    }

    /**
     * Builds local midnight of the given day, then adds hour * 60 + minutes; hour 14 and minutes
     * 30 add 870 minutes, giving 14:30 that day. The month is 1-based, as the "MM" pattern parses
     * it.
     */
    fun convertDateAndTimeInMillis(
        selectedDate: Int, selectedMonth: Int, selectedYear: Int,
        hour: Int, minutes: Int
    ): Long {
        return convertDdMmYyyyInDayStartMillis(
            selectedDate, selectedMonth, selectedYear
        ).plusMinutes(
            convertHoursMinutesInTotalMinutes(
                hour, minutes
            )
        ).millis
    }

    fun convertDdMmYyyyInDayStartMillis(ddMMyyyy: String): Long {
        // Joda numeric fields parse one or two digits, so "5 3 ..." is accepted as well as "05 03
        // ...". Text that does not match, or an impossible day such as 31 in month 2, makes
        // parseDateTime throw IllegalArgumentException.
        val input = DateTimeFormat.forPattern("dd MM yyyy")
        val mTime = input.parseDateTime(ddMMyyyy).withTimeAtStartOfDay()
        return mTime.millis
    }

    fun convertDdMmYyyyInDayStartMillis(
        selectedDate: Int, selectedMonth: Int,
        selectedYear: Int
    ): DateTime {
        val input = DateTimeFormat.forPattern("dd MM yyyy")
        // The unpadded Int values are joined with single spaces to match the "dd MM yyyy" pattern,
        // so a month of 0 or 13 fails to parse and throws.
        return input.parseDateTime("$selectedDate $selectedMonth $selectedYear")
            .withTimeAtStartOfDay()
    }


    fun convertHoursToMills(selectedHours: String?): Long {
        if (selectedHours != null) {
            return (selectedHours.toDouble() * 60 * 60 * 1000).toLong()
        }
        return 0
    }

    /**
     * "2.5" minutes gives 150,000 ms; non-numeric text throws NumberFormatException.
     */
    fun convertMinutesToMills(minutes: String): Long {
        return (minutes.toDouble() * 60 * 1000).toLong()
    }

    fun getTodayDayStartMillis(): Long {
        return DateTime.now().withTimeAtStartOfDay().millis
    }

    /**
     * Adds 1,439 minutes to today's midnight, so the result is 23:59:00.000 local time, not the
     * last millisecond of the day.
     */
    fun getTodayDayEndMillis(): Long {
        return DateTime(
            DateTime.now().withTimeAtStartOfDay().millis
        ).plusMinutes((24 * 60) - 1).millis
    }

    /**
     * selectedMinutes is minutes after midnight and selectedWeekDays is the digit-encoded weekday
     * set. Returns today at that time when that moment is still ahead and today is selected,
     * otherwise the same time on the next selected weekday, or 0 when no weekday can be chosen.
     */
    suspend fun getNextWeekDayDateMillis(selectedMinutes: Int, selectedWeekDays: Int): Long {
        // Sorting puts digits in ascending order, so firstOrNull finds the nearest later day this
        // week and the first element is the earliest day for wrapping into next week. A negative
        // number throws, because '-' is not a digit.
        val intArray: List<Int> = selectedWeekDays.toString().toCharArray().map {
            it.digitToInt()
        }.sorted()


        val todayMillis = DateTime.now().withTimeAtStartOfDay().plusMinutes(
            selectedMinutes
        ).millis
        var milliSeconds: Long = todayMillis

        // Today's time is used only if it is still ahead and today is a selected day
        if (!DateTime(todayMillis).isAfterNow || !intArray.contains(DateTime.now().dayOfWeek)) {
            // If no selected day comes later this week, the earliest selected day is used, and it
            // falls in the following week.
            val present = intArray.firstOrNull {
                it > DateTime.now().dayOfWeek
            }
            var selectedDate = present ?: 0
            if (selectedDate == 0) {
                selectedDate = intArray.firstOrNull() ?: 0
            }

            if (selectedDate != 0) {
                // The 7 keeps diff positive before the modulo. Today Wednesday (3), selected
                // Friday (5): 7 - 3 + 5 = 9, and 9 % 7 = 2 days ahead. Today Friday (5), selected
                // Tuesday (2): 7 - 5 + 2 = 4 days ahead. Today itself, its time passed, is 7 days
                // ahead.
                val diff = 7 - DateTime(todayMillis).dayOfWeek + selectedDate
                // (diff - 1) % 7 + 1 maps diff into 1..7, so a diff of 7 stays 7 days ahead
                // instead of becoming 0; the time of day is then set from selectedMinutes on that
                // day.
                milliSeconds = DateTime.now().withTimeAtStartOfDay().plusDays((diff - 1) % 7 + 1).plusMinutes(
                    selectedMinutes
                ).millis
            } else {
                // Reached when the only digit found is 0, for example selectedWeekDays of 0.
                milliSeconds = 0L
            }
        }

        return milliSeconds
    }

    /**
     * Reads the local wall-clock fields of localMillis and treats that same wall-clock time as
     * UTC, so the result is localMillis plus the default zone's offset. In a UTC+5:30 zone, 10:00
     * local becomes 10:00 UTC, 19,800,000 ms later.
     */
    fun getLocalTimeInMillisToUTCMillis(localMillis: Long): Long {

        Timber.d("localMillis==>>$localMillis")
        val localDateTime = DateTime(localMillis)
        val zonedTime = LocalDateTime(
            localDateTime.year,
            localDateTime.monthOfYear,
            localDateTime.dayOfMonth,
            localDateTime.hourOfDay,
            localDateTime.minuteOfHour,
            localDateTime.secondOfMinute,
            localDateTime.millisOfSecond
        )

        val utcMillis: Long = zonedTime.toDateTime(DateTimeZone.UTC).millis
        Timber.d("utcMillis==>>$utcMillis")

        return utcMillis
    }

    /**
     * Interval throws IllegalArgumentException when mills2 is before mills; that case is caught
     * and returns 0. standardHours truncates, so 90 minutes gives 1.
     */
    fun getDurationHours(mills: Long, mills2: Long): Long {
        var hours = 0L
        try {
            val interval = Interval(mills, mills2)
            val period = interval.toDuration()
            hours = period.standardHours
        } catch (e: Exception) {
        }
        return hours
    }

    /**
     * Only whole days are returned, e.g. 2.9 days gives "2"; negative input gives an empty string.
     */
    fun getDurationBreakdownDays(millis: Long): String {
        val sb = StringBuilder(64)

        if (millis < 0) {
            sb.append("")
        } else {
            val days = TimeUnit.MILLISECONDS.toDays(millis)
            sb.append(days)
        }
        return sb.toString()
    }

    /**
     * Each of the digits 1 to 7 found in selectedDays adds that weekday's name, taken from the
     * default locale and lowercased. The output is always in Monday-to-Sunday order, whatever the
     * digit order, and a repeated digit adds its name only once. For example, 531 gives "monday,
     * wednesday, friday".
     */
    fun getDisplayDayNamesFromNumber(selectedDays: Int): String {
        val date = LocalDate()
        var selectedDaysText = ""
        if (selectedDays.toString().contains("1")) {
            selectedDaysText += ", " + date.withDayOfWeek(DateTimeConstants.MONDAY).dayOfWeek()
                .asText.lowercase(Locale.ROOT)
        }

        if (selectedDays.toString().contains("2")) {
            selectedDaysText += ", ${
                date.withDayOfWeek(DateTimeConstants.TUESDAY).dayOfWeek()
                    .asText.lowercase(
                        Locale.ROOT
                    )
            }"
        }
        if (selectedDays.toString().contains("3")) {
            selectedDaysText += ", ${
                date.withDayOfWeek(DateTimeConstants.WEDNESDAY).dayOfWeek()
                    .asText.lowercase(
                        Locale.ROOT
                    )
            }"
        }

        if (selectedDays.toString().contains("4")) {
            selectedDaysText += ", ${
                date.withDayOfWeek(DateTimeConstants.THURSDAY).dayOfWeek()
                    .asText.lowercase(
                        Locale.ROOT
                    )
            }"
        }

        if (selectedDays.toString().contains("5")) {
            selectedDaysText += ", ${
                date.withDayOfWeek(DateTimeConstants.FRIDAY).dayOfWeek().asText
                    .lowercase(Locale.ROOT)
            }"
        }
        if (selectedDays.toString().contains("6")) {
            selectedDaysText += ", ${
                date.withDayOfWeek(DateTimeConstants.SATURDAY).dayOfWeek()
                    .asText.lowercase(
                        Locale.ROOT
                    )
            }"
        }
        if (selectedDays.toString().contains("7")) {
            selectedDaysText += ", ${
                date.withDayOfWeek(DateTimeConstants.SUNDAY).dayOfWeek().asText
                    .lowercase(Locale.ROOT)
            }"
        }

        // Every name was added with a leading ", ", so removing the first one leaves a clean list.
        // A number with no digits from 1 to 7 gives an empty string.
        return selectedDaysText.replaceFirst(", ", "")
    }

    fun getDayShortNameFromNumber(selectedDays: Int) {

    }

    /**
     * Returns seven items starting with Sunday (7) and ending with Saturday (6). Each item gets a
     * one-letter label, whether that day's digit appears in selectedDays, and the ISO day number;
     * 135 marks M, W and F.
     */
    fun weekDaysItemList(selectedDays: Long): List<WeekDaysDisplayItemModel> {
        return arrayListOf(
            WeekDaysDisplayItemModel(
            "S", selectedDays.toString().contains("7"), 7
            ),
            WeekDaysDisplayItemModel(
                "M", selectedDays.toString().contains("1"), 1
            ),
            WeekDaysDisplayItemModel(
                "T", selectedDays.toString().contains("2"), 2
            ),
            WeekDaysDisplayItemModel(
                "W", selectedDays.toString().contains("3"), 3
            ),
            WeekDaysDisplayItemModel(
                "T", selectedDays.toString().contains("4"), 4
            ),
            WeekDaysDisplayItemModel(
                "F", selectedDays.toString().contains("5"), 5
            ),
            WeekDaysDisplayItemModel(
            "S", selectedDays.toString().contains("6"), 6
            )
        )
    }

    /**
     * Uses the same split as getDurationBreakdown. A non-negative value has a leading and a
     * trailing space, so 3,723,000 gives " 0d 1h 2m 3s ", while negative input gives "0d 0h 0m 0s"
     * with no padding.
     */
    fun getDurationBreakdownShort(millis: Long):  String {
        val sb = StringBuilder(64)

        if (millis < 0) {
            sb.append("0d 0h 0m 0s")
        } else {
            val days = TimeUnit.MILLISECONDS.toDays(millis)
            val remainingMillis = millis - TimeUnit.DAYS.toMillis(days)

            val hours = TimeUnit.MILLISECONDS.toHours(remainingMillis)
            val remainingMillis2 = remainingMillis - TimeUnit.HOURS.toMillis(hours)

            val minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis2)
            val remainingMillis3 = remainingMillis2 - TimeUnit.MINUTES.toMillis(minutes)

            val seconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis3)
            sb.append(" ")
            sb.append(days)
            sb.append("d ")
            sb.append(hours)
            sb.append("h ")
            sb.append(minutes)
            sb.append("m ")
            sb.append(seconds)
            sb.append("s ")
        }


        return sb.toString()
    }
    /**
     * Returns only the hours left after whole days, so 26 hours gives "2"; negative input gives an
     * empty string.
     */
    fun getDurationBreakdownHours(millis: Long):  String {
        val sb = StringBuilder(64)

        if (millis < 0) {
            sb.append("")
        } else {
            val days = TimeUnit.MILLISECONDS.toDays(millis)
            val remainingMillis = millis - TimeUnit.DAYS.toMillis(days)

            val hours = TimeUnit.MILLISECONDS.toHours(remainingMillis)
            sb.append(hours)
        }


        return sb.toString()
    }

    /**
     * Only the whole-day count is printed, with a leading space, so 36 hours gives " 1 Days";
     * negative input gives "0 Days".
     */
    fun getDurationBreakdownInDays(millis: Long):  String {
        val sb = StringBuilder(64)

        if (millis < 0) {
            sb.append("0 Days")
        } else {
            val days = TimeUnit.MILLISECONDS.toDays(millis)
            val remainingMillis = millis - TimeUnit.DAYS.toMillis(days)

            val hours = TimeUnit.MILLISECONDS.toHours(remainingMillis)
            val remainingMillis2 = remainingMillis - TimeUnit.HOURS.toMillis(hours)

            val minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis2)
            val remainingMillis3 = remainingMillis2 - TimeUnit.MINUTES.toMillis(minutes)

            val seconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis3)
            sb.append(" ")
            sb.append(days)
            sb.append(" Days")
        }


        return sb.toString()
    }

    /**
     * Seconds are dropped from the output: 3,723,000 gives " 0d 1h 2m ", and negative input gives
     * "0d 0h 0m".
     */
    fun getDurationBreakdownInDaysHoursMinuteShort(millis: Long):  String {
        val sb = StringBuilder(64)

        if (millis < 0) {
            sb.append("0d 0h 0m")
        } else {
            val days = TimeUnit.MILLISECONDS.toDays(millis)
            val remainingMillis = millis - TimeUnit.DAYS.toMillis(days)

            val hours = TimeUnit.MILLISECONDS.toHours(remainingMillis)
            val remainingMillis2 = remainingMillis - TimeUnit.HOURS.toMillis(hours)

            val minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis2)
            val remainingMillis3 = remainingMillis2 - TimeUnit.MINUTES.toMillis(minutes)

            val seconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis3)
            sb.append(" ")
            sb.append(days)
            sb.append("d ")
            sb.append(hours)
            sb.append("h ")
            sb.append(minutes)
            sb.append("m ")
        }


        return sb.toString()
    }

    /**
     * Hours are the remainder after whole days, so 26 h 5 min prints " 2H 5M ". Negative input
     * gives "0H 0M".
     */
    fun getDurationBreakdownInHoursMinuteShort(millis: Long):  String {
        val sb = StringBuilder(64)

        if (millis < 0) {
            sb.append("0H 0M")
        } else {
            val days = TimeUnit.MILLISECONDS.toDays(millis)
            val remainingMillis = millis - TimeUnit.DAYS.toMillis(days)

            val hours = TimeUnit.MILLISECONDS.toHours(remainingMillis)
            val remainingMillis2 = remainingMillis - TimeUnit.HOURS.toMillis(hours)

            val minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis2)
            val remainingMillis3 = remainingMillis2 - TimeUnit.MINUTES.toMillis(minutes)

            val seconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis3)
            sb.append(" ")
            sb.append(hours)
            sb.append("H ")
            sb.append(minutes)
            sb.append("M ")
        }


        return sb.toString()
    }

    /**
     * Both bounds are exclusive and use device local time, so exactly 20:00:00.000 gives false.
     * Any parsing exception is logged and the method returns false.
     */
    fun timeInRangeNight(): Boolean {
        var response = false
        try {
            val now = LocalTime.now()

            if (now.isAfter(LocalTime.parse("20:00:00")) && now.isBefore(
                    LocalTime.parse(
                        "23:00:00"
                    )
                )
            ) {
                response = true
            }
        } catch (e: Exception) {
            Timber.d(e)
        }
        return response
    }


    /**
     * The unit checks run from largest to smallest, so 10,080 minutes reads as 1 week rather than
     * 7 days, and 0 matches the first check. A value that is not a whole number of hours, such as
     * 90, falls to the minutes resource, where any literal "123" is replaced by the count.
     */
    fun getDisplayDurationBrakeDownFromMinutes(selectedMinutes: Long): String {
        var milliSeconds: String
        val isYear = selectedMinutes % (60 * 24 * 7 * 30 * 12) == 0L
        val isMonth = selectedMinutes % (60 * 24 * 7 * 30) == 0L
        val isWeek = selectedMinutes % (60 * 24 * 7) == 0L
        val isDays = selectedMinutes % (60 * 24) == 0L
        val isHours = selectedMinutes.mod(60) == 0
        milliSeconds = if (isYear) {
            "" + (selectedMinutes / (60 * 24 * 7 * 30 * 12)) + " " + appCtx.getString(R.string.years)
        } else if (isMonth) {
            "" + (selectedMinutes / (60 * 24 * 7 * 30)) + " " + appCtx.getString(R.string.months)
        } else if (isWeek) {
            "" + (selectedMinutes / (60 * 24 * 7)) + " " + appCtx.getString(R.string.weeks)
        } else if (isDays) {
            "" + (selectedMinutes / (60 * 24)) + " " + appCtx.getString(R.string.days)
        } else if (isHours) {
            "" + (selectedMinutes / (60)) + " " + appCtx.getString(R.string.hours)
        } else {
            appCtx.getString(
                R.string.minutes
            ).replace("123","$selectedMinutes")

        }

        return milliSeconds
    }

    fun getDisplayDurationBrakeDown(selectedMillis: Long): String {
        val durationBreakdown =
            getDurationBreakdown(
                selectedMillis
            )

        // Each pattern needs a space before the 0, so " 10 Days " is kept. For 3,661,000 the
        // result is " 1 Hours  1 Minutes  1 Seconds", and for 86,400,000 it is " 1 Days ".
        return durationBreakdown?.replace(" 0 Days ", "")
            ?.replace(" 0 Hours ", "")
            ?.replace(" 0 Minutes ", "")
            ?.replace(" 0 Seconds", "") ?: ""

    }

    /**
     * Returns the hour within the day, so 26 hours gives "2".
     */
    fun convertMillsToH(millis: Long): String {
        val seconds = millis / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = hours / 24

        return (hours % 24).toString()
    }

    /**
     * Fields are not zero-padded and hours wrap at 24, so 3,605,000 gives "1:0:5".
     */
    fun convertMillsToHMS(millis: Long): String {
        val seconds = millis / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = hours / 24

        val string =
            (hours % 24).toString() + ":" + (minutes % 60).toString() + ":" + (seconds % 60).toString()
        return string
    }

    /**
     * Days are unbounded and the other fields wrap, so 90,061,000 gives "1:1:1:1".
     */
    fun convertMillsToDHMS(millis: Long): String {
        val seconds = millis / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = hours / 24

        val string =
            days.toString() + ":" +  (hours % 24).toString() + ":" + (minutes % 60).toString() + ":" + (seconds % 60).toString()
        return string
    }

    /**
     * Hours are discarded, so 3,725,000 gives "2:5".
     */
    fun convertMillsToMS(millis: Long): String {
        val seconds = millis / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = hours / 24

        val string =
           (minutes % 60).toString() + ":" + (seconds % 60).toString()
        return string
    }

    /**
     * Hours are not wrapped at 24, so 26 hours shows "26h". Each part is padded to two digits when
     * below 10, so 3,725,000 gives "01h 02m 05s" in the default layout.
     */
    fun displayTimeInHMS(timeinMillis: Long, formate: Int): String {
        var timeInMillis = timeinMillis
        val hours = timeInMillis / (60 * 60 * 1000)
        timeInMillis -= hours * 60 * 60 * 1000
        val minutes = timeInMillis / (60 * 1000)
        timeInMillis -= minutes * 60 * 1000
        val seconds = timeInMillis / 1000
        val h: String
        val m: String
        val s: String

        h = if (hours < 10) "0$hours" else "" + hours
        m = if (minutes < 10) "0$minutes" else "" + minutes
        s = if (seconds < 10) "0$seconds" else "" + seconds

        // The digits of formate pick hours, minutes and seconds (e.g. 110 = hours and minutes);
        // any other value shows all three
        return when (formate) {
            1 -> {
                s + "s"
            }
            100 -> {
                h + "h"
            }
            110 -> {
                h + "h " + m + "m"
            }
            10 -> {
                m + "m"
            }
            11 -> {
                m + "m " + s + "s"
            }
            else -> {
                h + "h " + m + "m " + s + "s"
            }
        }
    }

    /**
     * Below one hour (3,600,000 ms) shows minutes and seconds, e.g. 125,000 gives "02m 05s". From
     * one hour up it shows hours and minutes, so 3,725,000 gives "01h 02m" and the seconds are
     * dropped.
     */
    fun displayNonZeroHMS(timeInMillis: Long): String {
        return displayTimeInHMS(
            timeInMillis,
            if (timeInMillis < 1000 * 60 * 60) {
                11
            } else {
                110
            }
        )
    }

}
