/*
 * Checks how stop-me durations are keyed and told apart. Each row's key is duration, days and
 * start time joined by "|", with 0 where a part is not given. Rows with days and a start time
 * count as schedules; the others count as instant durations. A row is deleted by its key.
 */
package com.selritro.nopox.database.stopMeDuration

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.FirebaseApp
import com.selritro.nopox.database.core.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class StopMeDurationListValuesTest {

    @Before
    fun emptyDatabase() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.injectAsAppCtx()
        // As the app's start does; the Firestore mirror then finds no signed-in user and is skipped.
        FirebaseApp.initializeApp(app)
        withContext(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    }

    @Test
    fun instantDurationsAndSchedulesAreToldApartAndAScheduleIsDeletedByItsKey() = runBlocking {
        // Only a duration is given, so the key is "30|0|0" and the row is instant.
        StopMeDurationListValues.storeStopMeSession(duration = 30)
        // The key "60|135|36000" takes its days and start time from these values; endTime 39600 is
        // not part of it.
        StopMeDurationListValues.storeStopMeSession(duration = 60, endTime = 39600, days = 135, startTime = 36000)
        // Starting the instant duration stores it again with its end: still the same instant row.
        StopMeDurationListValues.storeStopMeSession(duration = 30, endTime = 1200, startTimeDayMills = 86_400_000)

        assertEquals(listOf("30|0|0"), StopMeDurationListValues.getAllInstantDuration().map { it.key })
        // The endTime of 1200 from the second store replaced the earlier one.
        assertEquals(1200L, StopMeDurationListValues.getAllInstantDuration().single().endTime)
        assertEquals(listOf("60|135|36000"), StopMeDurationListValues.getAllScheduleDuration().map { it.key })

        // Deletion takes the full key string.
        StopMeDurationListValues.deleteStopMeSession("60|135|36000")

        assertTrue(StopMeDurationListValues.getAllScheduleDuration().isEmpty())
        // Only the instant row "30|0|0" remains.
        assertEquals(1, StopMeDurationListValues.getAllData().size)
    }
}
