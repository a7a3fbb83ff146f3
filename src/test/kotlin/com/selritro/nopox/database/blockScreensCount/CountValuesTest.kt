/*
 * Checks two counters kept in the Room database. Before each test, setup injects a plain
 * Application as the app context, initializes Firebase and empties every table. The block-screen
 * test fixes Joda's clock for each entry, and teardown puts the system clock back. The stop-me
 * test stores sessions keyed by start time and reads back their count and order.
 */
package com.selritro.nopox.database.blockScreensCount

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.FirebaseApp
import com.selritro.nopox.database.core.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import com.selritro.nopox.database.stopMeSessionCount.StopMeSessionCountValues
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class CountValuesTest {

    @Before
    fun emptyDatabase() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The context is injected before any database call, because AppDatabase.getInstance()
        // below is called without one.
        app.injectAsAppCtx()
        // As the app's start does; the Firestore mirror then finds no signed-in user and is skipped.
        FirebaseApp.initializeApp(app)
        // The database object lives on between tests, so it is emptied here. The call runs on
        // Dispatchers.IO because Room's clearAllTables refuses the main thread.
        withContext(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    }

    @After
    fun systemClock() = DateTimeUtils.setCurrentMillisSystem()

    @Test
    fun everyBlockScreenAndEveryStopMeSessionCountsOnce() = runBlocking {
        // The two entries share one message but are stamped at different fixed times, 1000 and
        // 2000. The count of 2 shows both are kept.
        DateTimeUtils.setCurrentMillisFixed(1_000)
        BlockScreenCountValues.setBlockScreenCount("Stay strong")
        DateTimeUtils.setCurrentMillisFixed(2_000)
        BlockScreenCountValues.setBlockScreenCount("Stay strong")
        assertEquals(2, BlockScreenCountValues.getCount())

        StopMeSessionCountValues.setStopMeSessionCount(duration = 30, startTime = 1_000)
        StopMeSessionCountValues.setStopMeSessionCount(duration = 45, startTime = 1_000)
        StopMeSessionCountValues.setStopMeSessionCount(duration = 60, startTime = 2_000)
        // A second session with the same start time is the same session: the first copy stays.
        assertEquals(2, StopMeSessionCountValues.getCount())
        // The 45 is missing, so the second session starting at 1000 was dropped. The session
        // starting at 2000 comes before the one at 1000.
        assertEquals(listOf(60L, 30L), StopMeSessionCountValues.getAllData().map { it.duration })
    }
}
