/*
 * Wraps the block-screen count DAO for callers: reads fall back to an empty list or 0 when the DAO
 * is null. A new entry is written to the local database first and then passed to the Firestore
 * helper.
 */
package com.selritro.nopox.database.blockScreensCount

import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseFireStoreUtil
import com.selritro.nopox.database.core.AppDatabase
import org.joda.time.DateTime

object BlockScreenCountValues {

    suspend fun getAllData(): List<BlockScreenCountItemModel> {
        return AppDatabase.getInstance().blockScreenCountDao()?.getAllCountDataNormal() ?: emptyList()
    }

    suspend fun getCount(): Int {
        return AppDatabase.getInstance().blockScreenCountDao()?.getCountNormal() ?: 0
    }

    /**
     * The timestamp is taken once, so the local row and the Firestore copy carry the same
     * createdAt.
     */
    suspend fun setBlockScreenCount(message: String) {

        val blockScreenCountItemModel = BlockScreenCountItemModel(
            createdAt = DateTime.now().millis,
            message = message
        )

        // Store in Local DB
        AppDatabase.getInstance().blockScreenCountDao()?.insertItem(blockScreenCountItemModel)

        // Store on FireStore
        FirebaseFireStoreUtil.storeBlockScreenCountFireStore(blockScreenCountItemModel)
    }

    /**
     * Stores an existing item locally only, with no Firestore write, and keeps its own createdAt.
     */
    suspend fun setBlockScreenCountOnLocal(item: BlockScreenCountItemModel) {
        AppDatabase.getInstance().blockScreenCountDao()?.insertItem(item)
    }

}
