/*
 * Builds StreakPageViewModel directly on the Room DAO and StreakPageRepository, and checks the
 * state it derives from the streak table. Rows are inserted or written through the view model. The
 * test then waits on stateFlow until the history is loaded with the expected size and reads the
 * figures from that state. Setup initialises the app context, Mavericks and Firebase and empties
 * the database before each test.
 */
package com.selritro.nopox.features.streakPage

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.airbnb.mvrx.Mavericks
import com.google.firebase.FirebaseApp
import com.airbnb.mvrx.Success
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.streakDates.StreakDatesItemModel
import com.selritro.nopox.features.streakPage.repository.StreakPageRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StreakPageViewModelTest {
    private val dao get() = AppDatabase.getInstance().streakDatesDao()!!

    @Before
    fun emptyDatabase() = runBlocking<Unit> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.injectAsAppCtx()
        Mavericks.initialize(app)
        FirebaseApp.initializeApp(app)
        withContext(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    }

    /**
     * Each call makes a fresh view model from a default state. It starts loading the history on
     * its own.
     */
    private fun viewModel() = StreakPageViewModel(StreakPageState(), dao, StreakPageRepository())

    /**
     * Returns the first state whose history is Success with the given size. withTimeout throws
     * TimeoutCancellationException after 10 seconds.
     */
    private fun StreakPageViewModel.awaitHistory(size: Int) = runBlocking {
        withTimeout(10_000) { stateFlow.first { it.streakHistory is Success && it.streakHistory()!!.size == size } }
    }

    @Test
    fun statisticsCountRunningStreakUpToNowAndEndedOnesAsRelapses() = runBlocking<Unit> {
        val now = DateTime.now()
        // The rows cover 7 days, then 9 days 23 hours (13 days ago up to 3 days 1 hour ago), then
        // a running streak of 3 days 1 hour.
        dao.insertItem(StreakDatesItemModel(now.minusDays(20).millis, now.minusDays(13).millis, "relapsed_type_nightfall", ""))
        dao.insertItem(StreakDatesItemModel(now.minusDays(13).millis, now.minusDays(3).minusHours(1).millis, "relapsed_type_other", "stress"))
        dao.insertItem(StreakDatesItemModel(now.minusDays(3).minusHours(1).millis, 0L, "", ""))
        val vm = viewModel()
        val state = vm.awaitHistory(3)

        // The best streak is the 9 days 23 hours one, shown as whole days, so 9. The two ended
        // rows make two relapses.
        assertEquals("9 Days", state.bestStreak)
        assertEquals(2, state.relapsedCount)
        // 1 and 3 days: all three streaks (the running one counts up to now); 7: two; 14: none
        assertEquals(listOf(true, true, true, false), state.achievementList.take(4).map { it.isReached })
        // Only the digits are compared, as the text around the count is not checked.
        assertEquals(listOf("3", "3", "2", "0"), state.achievementList.take(4).map { it.reachedCountText.filter(Char::isDigit) })
        val history = state.streakHistory()!!
        // History is newest first: the running streak has no end date text, and the second entry
        // shows its free text as its type.
        assertEquals("", history[0].displayEndDate)
        assertEquals("stress", history[1].selectedType)
        // The running counter ticks from the running streak's start.
        withTimeout(5_000) { vm.stateFlow.first { it.runningStreak.trim().startsWith("3d 1h") } }
    }

    @Test
    fun relapseEndsTheRunningStreakWithItsTypeAndStartsTheNext() = runBlocking<Unit> {
        val start = DateTime.now().minusDays(5).millis
        val vm = viewModel()
        // The page's own first load done (as the loader makes a user wait): else its stale empty result
        // can land after the insert's and, with the state flow replaying only the latest, hide it.
        vm.awaitHistory(0)
        // Passing only a start date writes a new running streak.
        vm.insertStreakData(startDate = start)
        vm.awaitHistory(1)
        val relapsedAt = DateTime.now().minusHours(2).millis
        // Passing an end time ends the running streak with this type and text, and starts the next
        // one at that same moment.
        vm.insertStreakData(endTime = relapsedAt, relapsedType = "relapsed_type_other", relapsedTypeOther = "boredom")
        vm.awaitHistory(2)

        val rows = dao.getAllStreakData()
        // The DAO lists newest first: the new running row starts at relapsedAt, and the old row
        // ends there.
        assertEquals(StreakDatesItemModel(relapsedAt, 0L, "", ""), rows[0])
        assertEquals(StreakDatesItemModel(start, relapsedAt, "relapsed_type_other", "boredom"), rows[1])
    }
}
