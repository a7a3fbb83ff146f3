/*
 * Checks custom DNS presets kept by name. Inserting under an existing name replaces that preset's
 * servers and selection flag. The selected item is looked up by its first DNS. Deleting by name
 * removes the preset.
 */
package com.selritro.nopox.database.vpnCustomDns

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.FirebaseApp
import com.selritro.nopox.database.core.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class VpnCustomDnsValuesTest {

    @Before
    fun emptyDatabase() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.injectAsAppCtx()
        // As the app's start does; the Firestore mirror then finds no signed-in user and is skipped.
        FirebaseApp.initializeApp(app)
        // Emptied on Dispatchers.IO; the database persists between tests and Room won't clear it
        // on the main thread.
        withContext(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    }

    @Test
    fun aCustomDnsIsEditedUnderItsNameSelectedAndDeleted() = runBlocking {
        VpnCustomDnsValues.insertDns("Home", "1.1.1.3", "1.0.0.3")
        // Same name "Home" as above, so this replaces the first entry: the count below is 1.
        VpnCustomDnsValues.insertDns("Home", "9.9.9.9", "149.112.112.112", isSelected = true)

        assertEquals(1, VpnCustomDnsValues.getAllData().size)
        // The lookup is by first DNS, and the replaced server is no longer stored.
        assertNull(VpnCustomDnsValues.getSelectedDnsItem("1.1.1.3"))
        val selected = VpnCustomDnsValues.getSelectedDnsItem("9.9.9.9")!!
        assertTrue(selected.isSelected)
        assertEquals("149.112.112.112", selected.secondDns)
        assertTrue(VpnCustomDnsValues.isGivenNamePresetPresent("Home"))

        // Removal goes by preset name, not by DNS.
        VpnCustomDnsValues.deleteDns("Home")

        assertFalse(VpnCustomDnsValues.isGivenNamePresetPresent("Home"))
    }
}
