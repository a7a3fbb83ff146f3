/*
 * Runs backup and restore directly for a signed-in user with one blocked keyword, without any UI.
 * Each test backs up, empties the local tables, sets a premium number and restores. The restored
 * keywords show what the backup held, and whether premium was stored at backup time decides the
 * outcome.
 */
package com.selritro.nopox.features.profilePage

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordIdentifier
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordListValues
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.profilePage.utils.ProfilePageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

/**
 * Backup and restore of a signed-in user's data through the Firestore replacement: the data comes
 * back after the phone's data is wiped, and only for premium.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ProfilePageUtilsTest {

    private val blockList = SelectedKeywordIdentifier.PORN_BLOCKER_BLOCK_LIST.value

    @Before
    fun signedInWithAKeyword() = runBlocking(Dispatchers.IO) {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Registers the application as the app context before the database and Firebase are used.
        app.injectAsAppCtx()
        // Firebase is initialised only when no app exists yet, so repeated setups in one process
        // do not initialise it twice.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        AppDatabase.getInstance().clearAllTables()
        // Creating the account also signs it in, which backup and restore rely on.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("backup@example.com", "secret1")
        SelectedKeywordListValues.insertSelectedKeyword(blockList, "casino")
    }

    /** The phone loses its data; billing then gives the premium number back. */
    private suspend fun wipeAndRestore(premium: Long) {
        // Emptying the tables also removes the stored premium number, so it is written again
        // before restore.
        AppDatabase.getInstance().clearAllTables()
        SwitchStatusValues.setPremiumStatus(premium)
        ProfilePageUtils.restoreDataAfterLogin()
    }

    @Test
    fun aPremiumUsersDataComesBackAfterALocalWipe() = runBlocking(Dispatchers.IO) {
        SwitchStatusValues.setPremiumStatus(1000)
        ProfilePageUtils.backupDataAfterLogin()
        // A nonzero backup time shows that the backup ran.
        assertNotEquals(0L, SwitchStatusValues.getLastBackUpCreatedTime())

        wipeAndRestore(1000)
        assertEquals(listOf("casino"), SelectedKeywordListValues.getAllData().map { it.keyword })
        // The switch rows come back too, with the time of the backup.
        assertNotEquals(0L, SwitchStatusValues.getLastBackUpCreatedTime())
    }

    @Test
    fun withoutPremiumNothingIsBackedUp() = runBlocking(Dispatchers.IO) {
        // The number is 0 here because setup emptied the tables. Since restore still runs with
        // 1000, the empty result can only come from the backup side.
        ProfilePageUtils.backupDataAfterLogin()
        wipeAndRestore(1000)
        assertTrue(SelectedKeywordListValues.getAllData().isEmpty())
    }
}
