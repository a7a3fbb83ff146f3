/*
 * Builds the main screen's view model over emptied tables and reads the first state whose initial
 * loading is a Success. The test then writes to the switch store and watches that same stateFlow,
 * so the view model must keep following the store after loading. A stored PIN lock must leave the
 * correct-PIN flag false from the start.
 */
package com.selritro.nopox.features.mainActivityPage

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.airbnb.mvrx.Success
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.blockerPage.identifiers.AppLockTypeIdentifiers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/**
 * What the main screen reads from the stores at start: premium only from the stored purchase
 * number, the app lock gate.
 */
@RunWith(AndroidJUnit4::class)
class MainActivityViewModelTest {

    @Before
    fun freshInstall() {
        // The tables are emptied before any view model reads them, so no premium number or lock
        // from another test reaches the loaded state.
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    }

    private fun loadedState() = runBlocking {
        val db = AppDatabase.getInstance()
        val viewModel = MainActivityViewModel(MainActivityState(), db.switchStatusDao(), db.blockScreenCountDao())
        // `first` suspends until loading reports Success. The pair lets a test both check that
        // state and keep watching the live flow.
        viewModel to viewModel.stateFlow.first { it.isInitDataLoading is Success }
    }

    @Test
    fun premiumIsOffUntilAPurchaseNumberIsStored() {
        val (viewModel, state) = loadedState()
        assertFalse(state.isPremiumActive)
        assertTrue(state.isUserEnterCorrectPin)

        runBlocking {
            SwitchStatusValues.setPremiumStatus(12)
            // Each write must show up in the state within 5 seconds. Setting the number back to 0
            // checks that premium turns off as well as on.
            withTimeout(5_000) { viewModel.stateFlow.first { it.isPremiumActive } }
            SwitchStatusValues.setPremiumStatus(0)
            withTimeout(5_000) { viewModel.stateFlow.first { !it.isPremiumActive } }
        }
    }

    @Test
    fun aStoredAppLockAsksForItBeforeAnythingElse() {
        runBlocking { SwitchStatusValues.setAppLockDate(AppLockTypeIdentifiers.PIN.value, "1234") }
        assertFalse(loadedState().second.isUserEnterCorrectPin)
    }
}
