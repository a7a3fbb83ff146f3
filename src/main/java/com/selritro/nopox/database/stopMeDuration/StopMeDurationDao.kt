package com.selritro.nopox.database.stopMeDuration

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface StopMeDurationDao {
    /**
     * A row with the same primary key overwrites the old one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStopMeDurationItem(stopMeDurationItemModel: StopMeDurationItemModel)

    /**
     * Matches on start_time, so every row with that start time goes.
     */
    @Query("DELETE FROM stop_me_duration_table WHERE start_time = :key")
    suspend fun deleteItem(key: String)

    @Query("DELETE FROM stop_me_duration_table")
    suspend fun deleteAll()

    /**
     * Longest first; the Flow emits again on every table change.
     */
    @Query("SELECT * FROM stop_me_duration_table order by duration DESC")
    fun getAllDuration(): Flow<List<StopMeDurationItemModel>>

    @Query("SELECT * FROM stop_me_duration_table")
    suspend fun getAllDurationNormal(): List<StopMeDurationItemModel>

    /**
     * Non-zero end_time marks instant sessions; zero marks scheduled ones.
     */
    @Query("SELECT * FROM stop_me_duration_table WHERE  end_time != 0 ")
    suspend fun getAllInstantDurationNormal(): List<StopMeDurationItemModel>

    @Query("SELECT * FROM stop_me_duration_table WHERE end_time = 0")
    suspend fun getAllScheduleDurationNormal(): List<StopMeDurationItemModel>

    @Query("SELECT * FROM stop_me_duration_table WHERE end_time = 0")
    suspend fun getScheduleDurationNormal(): List<StopMeDurationItemModel>
}
