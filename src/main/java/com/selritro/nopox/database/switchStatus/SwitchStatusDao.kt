/*
 * Room data-access interface for the switch_status table, whose rows are found by a text id.
 * Writes are either an insert that replaces a clashing row or updateStatus, which changes an
 * existing row and does nothing when no row has that id. Reads are one-shot suspend calls or Flows
 * that Room re-runs whenever the table changes.
 */
package com.selritro.nopox.database.switchStatus

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SwitchStatusDao {

    /**
     * A row that clashes on a unique key is deleted and the new one inserted in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSwitchStatusItem(switchStatusItemModel: SwitchStatusItemModel)


    /**
     * Re-emits the full list after every change to switch_status, not only changes to one id.
     */
    @Query("SELECT * FROM switch_status ORDER BY id ASC")
    fun getAllSwitchStatus(): Flow<List<SwitchStatusItemModel>>

    /**
     * Same query and order as getAllSwitchStatus, but returns a single snapshot.
     */
    @Query("SELECT * FROM switch_status ORDER BY id ASC")
    suspend fun getAllDataNormal(): List<SwitchStatusItemModel>

    @Query("DELETE FROM switch_status")
    suspend fun deleteAll()

    /**
     * IS acts like = for a non-null String, and the method returns null when no row matches.
     */
    @Query("SELECT * FROM switch_status WHERE id IS :type")
    suspend fun getSwitchNumber(type: String): SwitchStatusItemModel?

    @Query("UPDATE switch_status SET status = :status WHERE id IS :type")
    suspend fun updateStatus(status: Int, type: String)

    /**
     * Runs exactly the same query as getSwitchNumber.
     */
    @Query("SELECT * FROM switch_status WHERE id IS :type")
    suspend fun getMessage(type: String): SwitchStatusItemModel?

    /**
     * null when no row has this id.
     */
    @Query("SELECT status FROM switch_status WHERE id IS :type")
    suspend fun getSwitchStatus(type: String): Boolean?



    @Query("SELECT * FROM switch_status WHERE id IS :type")
    fun getStatus(type: String): Flow<SwitchStatusItemModel?>

}
