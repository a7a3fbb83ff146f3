/*
 * Reads and writes stop-me session rows through the shared AppDatabase DAO. When that DAO is null,
 * reads fall back to an empty list or 0 and writes to Room are skipped. The full setter records
 * the row locally and then in Firestore, while the Local setter writes to Room only.
 */
package com.selritro.nopox.database.stopMeSessionCount

import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseFireStoreUtil
import com.selritro.nopox.database.core.AppDatabase
import org.joda.time.DateTime

object StopMeSessionCountValues {


    suspend fun getAllData(): List<StopMeSessionCountItemModel> {
        return AppDatabase.getInstance().stopMeSessionCountDao()?.getAllDataNormal() ?: listOf()
    }

    suspend fun getCount(): Int {
        return AppDatabase.getInstance().stopMeSessionCountDao()?.getCountNormal() ?: 0
    }

    /**
     * startTime defaults to the current time, taken at each call.
     */
    suspend fun setStopMeSessionCount(duration: Long,startTime: Long = DateTime.now().millis){
        val stopMeSessionCount = StopMeSessionCountItemModel(startTime = startTime, duration = duration)
        AppDatabase.getInstance().stopMeSessionCountDao()?.let {
            it.insertItem(stopMeSessionCount)
        }
        FirebaseFireStoreUtil.storeSessionCountFireStore(stopMeSessionCount)
    }

    suspend fun setStopMeSessionCountLocal(stopMeSessionCountItemModel: StopMeSessionCountItemModel){
        AppDatabase.getInstance().stopMeSessionCountDao()?.let {
            it.insertItem(stopMeSessionCountItemModel)
        }
    }








}
