package com.selritro.nopox.database.selectedKeywords

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One keyword in one list. key is "selectedType|keyword", selectedType a SelectedKeywordIdentifier
 * value.
 */
@Entity(tableName = "selected_keywords_list")
data class SelectedKeywordItemModel(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var key: String = "",
    var keyword: String = "",
    @ColumnInfo(name = "selected_type_identifier")
    var selectedType: String = "",
    @ColumnInfo(name = "package_name")
    var packageName: String = ""
)
