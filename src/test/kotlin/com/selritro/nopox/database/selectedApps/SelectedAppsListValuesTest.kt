/*
 * Checks that one package can sit in more than one selected-apps list. Deleting it by list
 * identifier and package removes it only from that list. Setup injects the app context,
 * initializes Firebase and empties the shared database before the test.
 */
package com.selritro.nopox.database.selectedApps

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.FirebaseApp
import com.selritro.nopox.database.core.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SelectedAppsListValuesTest {

    @Before
    fun emptyDatabase() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.injectAsAppCtx()
        // As the app's start does; the Firestore mirror then finds no signed-in user and is skipped.
        FirebaseApp.initializeApp(app)
        // Emptied on Dispatchers.IO, since Room won't clear tables on the main thread and the
        // database outlives each test.
        withContext(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    }

    @Test
    fun anAppSitsInSeveralListsAndLeavesOnlyTheOneItIsRemovedFrom() = runBlocking {
        // The same package goes into the block list and the VPN whitelist as two separate entries.
        SelectedAppsListValues.insertSelectedApps(SelectedAppListIdentifier.BLOCK_APPS.value, "com.game", "Game")
        SelectedAppsListValues.insertSelectedApps(SelectedAppListIdentifier.VPN_WHITELIST_APPS.value, "com.game", "Game")
        SelectedAppsListValues.insertSelectedApps(SelectedAppListIdentifier.BLOCK_APPS.value, "com.chat", "Chat")

        // The names are sorted first, so the check doesn't depend on the order getBlockApps
        // returns.
        assertEquals(listOf("com.chat", "com.game"), SelectedAppsListValues.getBlockApps().map { it.packageName }.sorted())

        SelectedAppsListValues.deleteSelectedApps(SelectedAppListIdentifier.BLOCK_APPS.value, "com.game")

        assertEquals(listOf("com.chat"), SelectedAppsListValues.getBlockApps().map { it.packageName })
        assertEquals(listOf("Game"), SelectedAppsListValues.getVpnWhitelistApps().map { it.appName })
        // Two rows are left: com.chat in the block list and com.game in the VPN whitelist.
        assertEquals(2, SelectedAppsListValues.getAllData().size)
    }
}
