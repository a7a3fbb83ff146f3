/*
 * Checks streak rows keyed by start time. An end time of 0 marks the running streak, and
 * getRunningStreakDays reports its whole days. Storing the same start with an end closes that
 * streak. getAllStreakData then lists the newest first.
 */
package com.selritro.nopox.database.streakDates

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.FirebaseApp
import com.selritro.nopox.database.core.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class StreakDatesValuesTest {

    @Before
    fun emptyDatabase() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.injectAsAppCtx()
        // As the app's start does; the Firestore mirror then finds no signed-in user and is skipped.
        FirebaseApp.initializeApp(app)
        withContext(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    }

    @Test
    fun aRunningStreakIsFoundAndClosed() = runBlocking {
        // Three days and two hours ago, so the running streak reads 3 whole days; the extra hours
        // don't add a day.
        val start = DateTime.now().minusDays(3).minusHours(2).millis
        // A closed streak from 20 to 10 days back. It has an end, so it isn't the running one.
        StreakDatesValues.storeStreakDates(DateTime.now().minusDays(20).millis, DateTime.now().minusDays(10).millis, "nightfall")
        // An end of 0 marks this streak as running.
        StreakDatesValues.storeStreakDates(start, 0)

        assertEquals(3, StreakDatesValues.getRunningStreakDays().first)

        val end = DateTime.now().millis
        // The same start with a real end updates the running row; the size of 2 below shows no row
        // was added.
        StreakDatesValues.storeStreakDates(start, end, "other", "stress")

        // With no running streak left, the day count is 0.
        assertEquals(0, StreakDatesValues.getRunningStreakDays().first)
        // The newest is the streak that started three days ago, ahead of the one from 20 days
        // back.
        val newest = StreakDatesValues.getAllStreakData().first()
        assertEquals(listOf(start, end), listOf(newest.startTime, newest.endTime))
        assertEquals(2, StreakDatesValues.getAllStreakData().size)
    }
}
