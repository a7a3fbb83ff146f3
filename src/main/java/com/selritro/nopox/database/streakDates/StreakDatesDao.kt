package com.selritro.nopox.database.streakDates

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface StreakDatesDao {

    @Query("SELECT * FROM STREAK_DATES  ORDER BY startTime DESC")
    suspend fun getAllStreakData(): List<StreakDatesItemModel>

    /**
     * A running streak has endTime 0. Room returns a single row or null; with several open
     * streaks, which one comes back is not fixed, as there is no ORDER BY.
     */
    @Query("Select * from STREAK_DATES WHERE endTime = 0")
    suspend fun getRunningStreakData(): StreakDatesItemModel?

    @Query("SELECT COUNT(startTime) from STREAK_DATES")
    fun getCount(): Flow<Int>


    @Query("SELECT COUNT(startTime) from STREAK_DATES")
    suspend fun getCountNormal(): Int

    /**
     * A row with the same startTime is replaced, so storing a running streak again with its end
     * time closes it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertItem(streakDatesItemModel: StreakDatesItemModel)


    /**
     * WHERE 1=1 matches every row, so this clears all streak history.
     */
    @Query("DELETE FROM STREAK_DATES WHERE 1=1")
    suspend fun deleteAll()


}
