package com.selritro.nopox.database.core

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.selritro.nopox.database.blockScreensCount.BlockScreenCountDao
import com.selritro.nopox.database.blockScreensCount.BlockScreenCountItemModel
import com.selritro.nopox.database.pendingRequests.PendingRequestDao
import com.selritro.nopox.database.pendingRequests.PendingRequestItemModel
import com.selritro.nopox.database.selectedApps.SelectedAppItemModel
import com.selritro.nopox.database.selectedApps.SelectedAppListAppsDao
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordDao
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.database.stopMeDuration.StopMeDurationDao
import com.selritro.nopox.database.stopMeDuration.StopMeDurationItemModel
import com.selritro.nopox.database.stopMeSessionCount.StopMeSessionCountDao
import com.selritro.nopox.database.stopMeSessionCount.StopMeSessionCountItemModel
import com.selritro.nopox.database.streakDates.StreakDatesDao
import com.selritro.nopox.database.streakDates.StreakDatesItemModel
import com.selritro.nopox.database.switchStatus.SwitchStatusDao
import com.selritro.nopox.database.switchStatus.SwitchStatusItemModel
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsDao
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsItemModel
import splitties.init.appCtx

/**
 * The app's one Room database, built on first use from the application context.
 */
@Database(
    entities = [
        SwitchStatusItemModel::class,
        SelectedAppItemModel::class,
        SelectedKeywordItemModel::class,
        StopMeDurationItemModel::class,
        VpnCustomDnsItemModel::class,
        StreakDatesItemModel::class,
        BlockScreenCountItemModel::class,
        StopMeSessionCountItemModel::class,
        PendingRequestItemModel::class
    ],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun switchStatusDao(): SwitchStatusDao

    abstract fun selectedAppsListDao(): SelectedAppListAppsDao

    abstract fun selectedKeywordDao(): SelectedKeywordDao

    abstract fun stopMeDurationDao(): StopMeDurationDao

    abstract fun vpnCustomDnsDao(): VpnCustomDnsDao

    abstract fun streakDatesDao(): StreakDatesDao

    abstract fun blockScreenCountDao(): BlockScreenCountDao

    abstract fun stopMeSessionCountDao(): StopMeSessionCountDao

    abstract fun pendingRequestDao(): PendingRequestDao

    companion object {
        @Volatile
        private var database: AppDatabase? = null

        /** The same database as getInstance() (its JVM getter needs another name than that function). */
        @get:JvmName("instanceProperty")
        val instance: AppDatabase
            get() = getInstance()

        fun getInstance(): AppDatabase =
            database ?: synchronized(this) {
                database ?: Room.databaseBuilder(appCtx, AppDatabase::class.java, "nopox_database")
                    .build()
                    .also { database = it }
            }
    }
}
