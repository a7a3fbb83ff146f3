package com.selritro.nopox.database.streakDates

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One streak: start and end in millis, endTime 0 while it is still running; type and freeText
 * describe how it ended.
 */
@Entity(tableName = "STREAK_DATES")
data class StreakDatesItemModel(
    @PrimaryKey
    var startTime: Long = 0,
    var endTime: Long = 0,
    var type: String = "",
    var freeText: String = ""
)
