/*
 * Room access to the STOP_ME_SESSION_COUNT table, newest startTime first. Each read comes two
 * ways: as a Flow, which Room re-emits whenever the table changes, and as a one-shot suspend call.
 */
package com.selritro.nopox.database.stopMeSessionCount

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface StopMeSessionCountDao {

    @Query("SELECT * FROM STOP_ME_SESSION_COUNT ORDER BY startTime DESC")
    fun getAllCountData(): Flow<List<StopMeSessionCountItemModel>>

    @Query("SELECT * FROM STOP_ME_SESSION_COUNT  ORDER BY startTime DESC")
    suspend fun getAllDataNormal(): List<StopMeSessionCountItemModel>

    @Query("SELECT COUNT(startTime) from STOP_ME_SESSION_COUNT")
    fun getCount(): Flow<Int>


    @Query("SELECT COUNT(startTime) from STOP_ME_SESSION_COUNT")
    suspend fun getCountNormal(): Int

    /**
     * A row that conflicts with a stored key is skipped, and the stored row is kept.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertItem(blockScreenCountItemModel: StopMeSessionCountItemModel)

    @Query("DELETE FROM STOP_ME_SESSION_COUNT WHERE 1=1")
    suspend fun deleteAll()


}
