/*
 * Builds the profile view model over emptied tables and a fresh repository. It waits for the first
 * non-empty row list and indexes the rows by identifier. Signing in through FirebaseAuth and
 * writing the premium number before building the view model decide the rows: the account row is
 * shown with the email only when signed in, the premium row's title and message follow the number,
 * and the backup row carries the number in numberValue.
 */
package com.selritro.nopox.features.profilePage

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.airbnb.mvrx.Mavericks
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.profilePage.data.ProfilePageItemModel
import com.selritro.nopox.features.profilePage.identifiers.ProfilePageIdentifiers
import com.selritro.nopox.features.profilePage.repository.ProfilePageRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

/**
 * The rows the profile tab draws: the account row only for a signed-in user, with the email; the
 * premium row from the stored purchase number.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ProfilePageViewModelTest {

    @Before
    fun freshInstall() = runBlocking(Dispatchers.IO) {
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.injectAsAppCtx()
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        // Mavericks is initialised before any view model is built in these tests.
        Mavericks.initialize(app)
        AppDatabase.getInstance().clearAllTables()
        // Signed out at the start, so a user left signed in by another test does not show an
        // account row.
        FirebaseAuth.getInstance().signOut()
    }

    private fun rows(): Map<ProfilePageIdentifiers, ProfilePageItemModel> = runBlocking {
        val db = AppDatabase.getInstance()
        val viewModel = ProfilePageViewModel(ProfilePageState(), ProfilePageRepository(), db.pendingRequestDao(), db.switchStatusDao())
        // The first non-empty list is taken as the loaded rows. Waiting longer than 5 seconds
        // fails the test.
        withTimeout(5_000) { viewModel.stateFlow.first { it.profilePageItemList.isNotEmpty() } }
            .profilePageItemList.associateBy { it.identifier }
    }

    @Test
    fun aSignedInPremiumUserSeesEmailAndPlan() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("me@example.com", "secret1")
        // A stored number of 12 is expected to read as "Premium active" with "Annual plan".
        runBlocking(Dispatchers.IO) { SwitchStatusValues.setPremiumStatus(12) }

        val rows = rows()
        assertEquals("Premium active", rows.getValue(ProfilePageIdentifiers.PREMIUM_STATUS).title)
        assertEquals("Annual plan", rows.getValue(ProfilePageIdentifiers.PREMIUM_STATUS).message)
        val account = rows.getValue(ProfilePageIdentifiers.LOG_OUT)
        assertTrue(account.isShow)
        assertEquals("me@example.com", account.title)
        // The backup row carries the raw premium number: 12 here, 0 when nothing is stored.
        assertEquals(12L, rows.getValue(ProfilePageIdentifiers.BACKUP).numberValue)
    }

    @Test
    fun aSignedOutUserHasNoAccountRow() {
        val rows = rows()
        assertFalse(rows.getValue(ProfilePageIdentifiers.LOG_OUT).isShow)
        assertEquals("Premium inactive", rows.getValue(ProfilePageIdentifiers.PREMIUM_STATUS).title)
        // Backup and restore ask for premium first.
        assertEquals(0L, rows.getValue(ProfilePageIdentifiers.BACKUP).numberValue)
    }
}
