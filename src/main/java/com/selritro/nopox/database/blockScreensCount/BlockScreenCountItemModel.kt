package com.selritro.nopox.database.blockScreensCount

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One block screen shown: when (also the row key) and the text it showed.
 */
@Entity
data class BlockScreenCountItemModel(
    @PrimaryKey
    var createdAt: Long = 0,
    var message: String = ""
)
