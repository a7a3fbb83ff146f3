/*
 * Runs without a @Config Application, so Robolectric starts the app's own NopoXApp. The test
 * builds MainActivityViewModel straight from the database's DAOs and waits for its first load. It
 * approves the terms through AgreeTermsPageUtils and then builds a second view model to see the
 * stored value.
 */
package com.selritro.nopox.features.agreeTermsPage

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.airbnb.mvrx.Success
import com.selritro.nopox.core.NopoXApp
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.features.agreeTermsPage.utils.AgreeTermsPageUtils
import com.selritro.nopox.features.mainActivityPage.MainActivityState
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The app's own Application starts under Robolectric, and accepting the terms is stored, so the
 * next start of the main screen goes past them.
 */
@RunWith(AndroidJUnit4::class)
class AgreeTermsPageUtilsTest {

    /**
     * Runs before each test, so the first view model starts from empty tables. The second one can
     * then only see what approveTerms stored.
     */
    @Before
    fun freshInstall() {
        // The database object outlives one test's Application in this JVM.
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    }

    /**
     * Builds the main screen's view model from a default state and two DAOs, with no activity.
     */
    private fun startMainScreen() = AppDatabase.getInstance().let {
        MainActivityViewModel(MainActivityState(), it.switchStatusDao(), it.blockScreenCountDao())
    }

    /**
     * Suspends until isInitDataLoading is Success, so isTermsApprove is read only after the stored
     * settings are loaded.
     */
    private fun loadedState(viewModel: MainActivityViewModel) = runBlocking {
        viewModel.stateFlow.first { it.isInitDataLoading is Success }
    }

    @Test
    fun acceptedTermsAreStoredForTheNextStart() {
        assertTrue(ApplicationProvider.getApplicationContext<Application>() is NopoXApp)

        val firstStart = startMainScreen()
        assertFalse(loadedState(firstStart).isTermsApprove)
        runBlocking { AgreeTermsPageUtils.approveTerms(firstStart) }
        // awaitState waits for this view model's pending state changes before reading
        // isTermsApprove.
        assertTrue(runBlocking { firstStart.awaitState() }.isTermsApprove)

        // A fresh view model loads from the database, so true here means the approval was stored
        // and not just held in memory.
        assertTrue(loadedState(startMainScreen()).isTermsApprove)
    }
}
