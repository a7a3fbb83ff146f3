package com.selritro.nopox.database.stopMeDuration

import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseFireStoreUtil
import com.selritro.nopox.database.core.AppDatabase

object StopMeDurationListValues {

    suspend fun getAllData(): List<StopMeDurationItemModel> {
        // A null DAO yields an empty list, never null.
        return AppDatabase.getInstance().stopMeDurationDao()?.getAllDurationNormal() ?: emptyList()
    }

    suspend fun getAllInstantDuration(): List<StopMeDurationItemModel>{
        return AppDatabase.getInstance().stopMeDurationDao()?.getAllInstantDurationNormal() ?: emptyList()
    }

    suspend fun getAllScheduleDuration(): List<StopMeDurationItemModel>{
        return AppDatabase.getInstance().stopMeDurationDao()?.getAllScheduleDurationNormal() ?: emptyList()
    }

    /**
     * days defaults to 0, so the row counts as an instant duration. The key joins duration, days
     * and startTime: 3600000, 0, 0 gives "3600000|0|0". The local insert runs first; if it throws,
     * Firestore is never written.
     */
    suspend fun storeStopMeSession(duration: Long, endTime: Long = 0, days: Long = 0, startTime: Long = 0, startTimeDayMills: Long = 0){
        val item = StopMeDurationItemModel(
            key = "$duration|$days|$startTime",
            duration = duration,
            endTime = endTime,
            days = days,
            startTime = startTime,
            startTimeDayMills = startTimeDayMills
        )
        //Store in Local DB
        AppDatabase.getInstance().stopMeDurationDao()?.insertStopMeDurationItem(item)

        //Store in Firestore DB
        FirebaseFireStoreUtil.storeStopMeSessionFireStore(item)
    }
    /**
     * Local table only; nothing is sent to Firestore.
     */
    suspend fun storeStopMeSessionLocal(item: StopMeDurationItemModel){
        AppDatabase.getInstance().stopMeDurationDao()?.insertStopMeDurationItem(item)
    }

    suspend fun deleteStopMeSession(key: String){
        AppDatabase.getInstance().stopMeDurationDao()?.deleteItem(key)
        FirebaseFireStoreUtil.deleteStopMeSessionFireStore(key)
    }
}
