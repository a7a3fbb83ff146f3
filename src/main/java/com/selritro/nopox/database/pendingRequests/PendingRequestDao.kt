/*
 * Room access to pending requests: insert or replace, list all oldest first (as a Flow or once),
 * and filter by approvalType, with PENDING (0) as the default. Other queries also filter by
 * identifier, by itemKey together with both approvalType and partnerApprovalType, or look up and
 * delete a single row by its createdAt value, which is passed as a String. Every list query sorts
 * by createdAt ascending, and lookup by key returns at most one row or null.
 */
package com.selritro.nopox.database.pendingRequests

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PendingRequestDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRequest(pendingRequestItemModel: PendingRequestItemModel)

    /**
     * The Flow emits the whole list again each time the table changes.
     */
    @Query("select * from pendingrequestitemmodel order by createdAt asc")
    fun getAllRequests(): Flow<List<PendingRequestItemModel>?>

    @Query("select * from pendingrequestitemmodel order by createdAt asc")
    suspend fun getAllRequestsNormal(): List<PendingRequestItemModel>?

    @Query("select * from pendingrequestitemmodel where approvalType = :approvalType order by createdAt asc")
    suspend fun getPendingRequests(approvalType: Long = PartnerApprovalTypeIdentifier.PENDING.value): List<PendingRequestItemModel>?

    @Query("select * from pendingrequestitemmodel where identifier = :requestIdentifier AND approvalType = :approvalType order by createdAt asc")
    suspend fun getSelectedPendingRequests(requestIdentifier: String, approvalType: Long = PartnerApprovalTypeIdentifier.PENDING.value): List<PendingRequestItemModel>?

    @Query("select * from pendingrequestitemmodel where itemKey = :itemKey AND approvalType = :approvalType AND partnerApprovalType = :apType order by createdAt asc")
    suspend fun getItemByItemKey(itemKey: String, approvalType: Long, apType: Long): List<PendingRequestItemModel>?

    @Query("select * from pendingrequestitemmodel where createdAt = :key limit 1")
    suspend fun getPendingRequestsByKey(key: String): PendingRequestItemModel?

    @Query("DELETE FROM pendingrequestitemmodel WHERE createdAt = :key")
    suspend fun deleteRequest(key: String)

    /**
     * Removes every request whatever its approval state, and any getAllRequests Flow then emits
     * the emptied table.
     */
    @Query("DELETE FROM pendingrequestitemmodel")
    suspend fun deleteAll()
}
