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
     * Room returns a single row or null; with several open streaks, which one comes back is not
     * fixed, as there is no ORDER BY.
     */
    @Query("Select * from STREAK_DATES WHERE endTime is NULL")
    suspend fun getRunningStreakData(): StreakDatesItemModel?

    @Query("SELECT COUNT(startTime) from STREAK_DATES")
    fun getCount(): Flow<Int>


    @Query("SELECT COUNT(startTime) from STREAK_DATES")
    suspend fun getCountNormal(): Int

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertItem(streakDatesItemModel: StreakDatesItemModel)


    /**
     * WHERE 1=1 matches every row, so this clears all streak history.
     */
    @Query("DELETE FROM STREAK_DATES WHERE 1=1")
    suspend fun deleteAll()


}
