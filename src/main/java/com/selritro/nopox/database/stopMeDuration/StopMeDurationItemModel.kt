package com.selritro.nopox.database.stopMeDuration

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stop-me duration: key "duration|days|startTime"; days 0 for an instant duration, the packed
 * week days (or 8 for none) for a schedule.
 */
@Entity(tableName = "stop_me_duration_table")
data class StopMeDurationItemModel(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var key: String = "",
    var duration: Long = 0,
    @ColumnInfo(name = "end_time")
    var endTime: Long = 0,
    var days: Long = 0,
    @ColumnInfo(name = "start_time")
    var startTime: Long = 0,
    var startTimeDayMills: Long = 0
)
