package com.selritro.nopox.database.switchStatus

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One setting: type is the SwitchIdentifier value (the row id), status its number and message its
 * text. Every property has a default, so Firestore and Gson can build it with no arguments.
 */
@Entity(tableName = "switch_status")
data class SwitchStatusItemModel(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var type: String = "",
    var status: Long = 0,
    var message: String = ""
)
