package com.selritro.nopox.database.stopMeSessionCount

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stop-me session started: its start time (the row key) and its duration in minutes.
 */
@Entity(tableName = "STOP_ME_SESSION_COUNT")
data class StopMeSessionCountItemModel(
    @PrimaryKey
    var startTime: Long = 0,
    var duration: Long = 0
)
