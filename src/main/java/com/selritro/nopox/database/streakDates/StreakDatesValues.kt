/*
 * Reads and writes streak rows through the shared AppDatabase DAO, returning an empty list or
 * skipping the write when the DAO is null. getRunningStreakDays turns the open streak's elapsed
 * time into a day count and short text. storeStreakDates writes to Room and then to Firestore.
 */
package com.selritro.nopox.database.streakDates

import com.selritro.nopox.commons.utils.TimeConversionUtils
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseFireStoreUtil
import com.selritro.nopox.database.core.AppDatabase
import org.joda.time.DateTime

object StreakDatesValues {




    suspend fun getAllData(): List<StreakDatesItemModel> {
        return AppDatabase.getInstance().streakDatesDao()?.getAllStreakData() ?: listOf()
    }

    suspend fun getAllStreakData(): List<StreakDatesItemModel> {
        return AppDatabase.getInstance().streakDatesDao()?.getAllStreakData() ?: listOf()
    }

    // Days and short hours/minutes text since the running streak started; no running streak counts as starting now.
    suspend fun getRunningStreakDays(): Pair<Int,String> {

        var time = AppDatabase.getInstance().streakDatesDao()?.getRunningStreakData()?.startTime ?: DateTime.now().millis

        // DateTime.now() is read twice, so the two parts can differ by a few milliseconds. Day
        // text that does not parse as an integer yields 0.
        return Pair(TimeConversionUtils.getDurationBreakdownDays(DateTime.now().millis - time).toIntOrNull() ?: 0,
            TimeConversionUtils.getDurationBreakdownInHoursMinuteShort(DateTime.now().millis - time).trim().toString().lowercase()
        )
    }

    suspend fun storeStreakDates(startTime: Long,endTime: Long,type: String = "",freeText: String = ""){
        val streak = StreakDatesItemModel(
            startTime,
            endTime,
            type,
            freeText
        )
        AppDatabase.getInstance().streakDatesDao()?.let {
            it.insertItem(streak)
        }
        // Firestore is sent the streak even when the DAO was null and nothing was stored.
        FirebaseFireStoreUtil.storeStreakDatesFireStore(streak)
    }

    suspend fun storeStreakDatesLocal(streak: StreakDatesItemModel){
        AppDatabase.getInstance().streakDatesDao()?.let {
            it.insertItem(streak)
        }
    }







}
