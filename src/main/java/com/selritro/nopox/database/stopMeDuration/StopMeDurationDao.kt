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
     * Matches on the row key, the same key the Firestore copy is stored under.
     */
    @Query("DELETE FROM stop_me_duration_table WHERE id = :key")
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
     * days 0 marks instant durations (a started one also carries its end_time); packed week days,
     * or 8 for none, mark schedules, which carry an end_time too.
     */
    @Query("SELECT * FROM stop_me_duration_table WHERE  days = 0 ")
    suspend fun getAllInstantDurationNormal(): List<StopMeDurationItemModel>

    @Query("SELECT * FROM stop_me_duration_table WHERE days != 0")
    suspend fun getAllScheduleDurationNormal(): List<StopMeDurationItemModel>

    @Query("SELECT * FROM stop_me_duration_table WHERE days != 0")
    suspend fun getScheduleDurationNormal(): List<StopMeDurationItemModel>
}
