/*
 * Room queries over selected_keywords_list, filtered by a type identifier string and optionally by
 * package name. Most filters exist twice: a Flow form that Room re-runs when the table changes,
 * for observing, and a plain form for a single read. SelectedKeywordListValues calls
 * getKeywordAllNormal and getAllDataNormal, and builds the ids passed to deleteKeyword as
 * type|keyword.
 */
package com.selritro.nopox.database.selectedKeywords

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SelectedKeywordDao {

    /**
     * REPLACE lets the same type|keyword id be inserted again without an error, overwriting the
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertKeyword(whiteListAppItemModel: SelectedKeywordItemModel)

    @Query("DELETE FROM selected_keywords_list WHERE id = :key")
    suspend fun deleteKeyword(key: String)


    /**
     * COUNT(id) yields 0, not null, when no row matches, so an app with no keywords reads as zero.
     */
    @Query("SELECT COUNT(id) FROM selected_keywords_list WHERE selected_type_identifier =:type AND package_name =:packageName")
    fun getKeywordCountForApp(type: String, packageName: String): Flow<Int>?

    @Query("SELECT COUNT(id) FROM selected_keywords_list WHERE selected_type_identifier =:type AND package_name =:packageName")
    fun getKeywordCountForAppNormal(type: String, packageName: String): Int

    @Query("SELECT * FROM selected_keywords_list WHERE selected_type_identifier =:type AND package_name =:packageName")
    fun getKeywordForApp(type: String, packageName: String): Flow<MutableList<SelectedKeywordItemModel>>?

    @Query("SELECT * FROM selected_keywords_list WHERE selected_type_identifier =:type AND package_name =:packageName")
    suspend fun getKeywordForAppNormal(type: String, packageName: String): MutableList<SelectedKeywordItemModel>

    @Query("SELECT COUNT(id) FROM selected_keywords_list WHERE selected_type_identifier =:type")
    fun getKeywordCountForAll(type: String): Flow<Int>

    @Query("SELECT * FROM selected_keywords_list WHERE selected_type_identifier =:type")
    fun getKeywordAll(type: String): Flow<MutableList<SelectedKeywordItemModel>>

    @Query("SELECT * FROM selected_keywords_list WHERE selected_type_identifier =:type")
    suspend fun getKeywordAllNormal(type: String): MutableList<SelectedKeywordItemModel>?

    @Query("DELETE FROM selected_keywords_list")
    suspend fun deleteAll()

    @Query("SELECT * FROM selected_keywords_list")
    suspend fun getAllDataNormal(): MutableList<SelectedKeywordItemModel>?

}
