/*
 * Stores and reads selected app rows in the selected_apps_list table through Room, split by a
 * selected_type string; the suspend reads return once, while getApps returns a Flow that Room
 * re-emits whenever the table changes.
 */
package com.selritro.nopox.database.selectedApps

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SelectedAppListAppsDao {

    /**
     * REPLACE overwrites a clashing row instead of failing, so inserting an app again updates it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertApp(selectedAppItemModel: SelectedAppItemModel)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertApps(selectedAppItemModel: List<SelectedAppItemModel>)

    @Query("SELECT * FROM selected_apps_list WHERE id =:key")
    suspend fun getSingleApp(key: String): SelectedAppItemModel

    @Query("SELECT * FROM selected_apps_list WHERE selected_type =:type")
    suspend fun getSelectedAppsList(type: String): List<SelectedAppItemModel>

    @Query("DELETE FROM selected_apps_list WHERE id =:key")
    suspend fun deleteApp(key: String)

    @Query("DELETE FROM selected_apps_list")
    suspend fun deleteAll()

    @Query("SELECT * FROM selected_apps_list WHERE selected_type =:type")
    fun getApps(type: String): Flow<List<SelectedAppItemModel>>

    @Query("SELECT * FROM selected_apps_list")
    suspend fun getAllDataNormal(): List<SelectedAppItemModel>
}
