/*
 * Checks the key-value settings table. Each setter writes one row under its identifier, and each
 * getter falls back to a default while its row is missing. The fallbacks are false for the porn
 * blocker, 5 seconds for the block-screen countdown and NONE for the accountability partner.
 * Writing the same key again replaces its row instead of adding one. Setup empties the database so
 * the fallbacks are seen first.
 */
package com.selritro.nopox.database.switchStatus

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.FirebaseApp
import com.selritro.nopox.database.core.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.mainActivityPage.identifiers.OutSideAppOpenFlowIdentifiers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SwitchStatusValuesTest {

    @Before
    fun emptyDatabase() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.injectAsAppCtx()
        // As the app's start does; the Firestore mirror then finds no signed-in user and is skipped.
        FirebaseApp.initializeApp(app)
        withContext(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    }

    @Test
    fun settingsAreStoredUnderTheirKeysAndFallBackUntilSet() = runBlocking {
        // These three reads run on an empty table, so they show each getter's default.
        assertFalse(SwitchStatusValues.getPornBlockerSwitchStatus())
        assertEquals(5L, SwitchStatusValues.getBlockScreenCountDownTimeSetStatus())
        assertEquals(AccountabilityPartnerTypeIdentifiers.NONE, SwitchStatusValues.getAccountabilityPartnerTypeIdentifier())

        // The switch is stored as a number; 1 reads back as true.
        SwitchStatusValues.setPornBlockSwitchStatus(1)
        // The generic setter writes under the given type key. The countdown getter then reads 12
        // instead of its default of 5.
        SwitchStatusValues.setSwitchStatusItemAny(number = 12, type = SwitchIdentifier.BLOCK_SCREEN_COUNT_DOWN_TIME.value)
        // The partner type and the email are stored together. Both getters read them back.
        SwitchStatusValues.setAccountabilityPartnerTypeStatus(AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value, "friend@example.com")
        // The enum is stored and read back as the same constant.
        SwitchStatusValues.setOutSideAppOpenFlowIdentifierStatus(OutSideAppOpenFlowIdentifiers.STREAK_WIDGET)

        assertTrue(SwitchStatusValues.getPornBlockerSwitchStatus())
        assertEquals(12L, SwitchStatusValues.getBlockScreenCountDownTimeSetStatus())
        assertEquals(AccountabilityPartnerTypeIdentifiers.REAL_FRIEND, SwitchStatusValues.getAccountabilityPartnerTypeIdentifier())
        assertEquals("friend@example.com", SwitchStatusValues.getRealFriendEmail())
        assertEquals(OutSideAppOpenFlowIdentifiers.STREAK_WIDGET, SwitchStatusValues.getOutSideAppOpenFlowIdentifierNumber())

        // The same key again overwrites its one row.
        SwitchStatusValues.setPornBlockSwitchStatus(0)
        assertFalse(SwitchStatusValues.getPornBlockerSwitchStatus())
        // Four setters were called, so there are four rows. The email adds no row of its own, and
        // the second porn-blocker write replaced the first.
        assertEquals(4, SwitchStatusValues.getAllData().size)
    }
}
