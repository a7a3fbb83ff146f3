package com.selritro.nopox.database.selectedApps

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One app in one list. key is "type|packageName", type a SelectedAppListIdentifier value.
 */
@Entity(tableName = "selected_apps_list")
data class SelectedAppItemModel(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var key: String = "",
    var appName: String = "",
    var packageName: String = "",
    @ColumnInfo(name = "selected_type")
    var type: String = ""
)
