/*
 * Room access to the stored block-screen count entries: insert, read all oldest first, count and
 * clear, with the reads offered both as an observable Flow and as a one-shot call.
 */
package com.selritro.nopox.database.blockScreensCount

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface BlockScreenCountDao {

    /**
     * A row that clashes on the primary key replaces the existing row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertItem(blockScreenCountItemModel: BlockScreenCountItemModel)

    /**
     * The Flow emits the full ordered list again each time the table changes.
     */
    @Query("select * from blockscreencountitemmodel order by createdAt asc")
    fun getAllCountData(): Flow<List<BlockScreenCountItemModel>?>

    /**
     * Not suspending, so the query runs on the calling thread.
     */
    @Query("select * from blockscreencountitemmodel order by createdAt asc")
    fun getAllCountDataNormal(): List<BlockScreenCountItemModel>?

    @Query("SELECT COUNT(*) FROM blockscreencountitemmodel")
    fun getCount(): Flow<Int>

    @Query("SELECT COUNT(*) FROM blockscreencountitemmodel")
    suspend fun getCountNormal(): Int

    @Query("DELETE FROM blockscreencountitemmodel")
    suspend fun deleteAll()
}
