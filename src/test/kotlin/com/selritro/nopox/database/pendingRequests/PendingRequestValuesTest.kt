/*
 * Checks the local pending-request store. Four requests of three kinds are inserted with
 * insertPendingRequestValuesLocal, one of them marked approved. They are then read back by kind,
 * all together and by key. Each request carries a display message built from its kind plus its app
 * name, keyword or number. Setup only injects the app context and empties the tables.
 */
package com.selritro.nopox.database.pendingRequests

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selritro.nopox.database.core.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class PendingRequestValuesTest {

    @Before
    fun emptyDatabase() = runBlocking {
        ApplicationProvider.getApplicationContext<Application>().injectAsAppCtx()
        withContext(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    }

    @Test
    fun pendingRequestsAreFoundByKindAndKeyAndReadAsText() = runBlocking {
        // The first two requests share this kind. They differ only in key, app name and approval
        // type.
        val removeApp = PartnerPendingRequestIdentifier.REMOVE_BLOCKLIST_APPS.value
        PendingRequestValues.insertPendingRequestValuesLocal(
            PendingRequestItemModel(key = "1000", requestIdentifier = removeApp, appName = "Chrome")
        )
        // This one is marked APPROVE, so the lookup by kind below leaves it out.
        PendingRequestValues.insertPendingRequestValuesLocal(
            PendingRequestItemModel(
                key = "2000", requestIdentifier = removeApp, appName = "Firefox",
                approvalType = PartnerApprovalTypeIdentifier.APPROVE.value
            )
        )
        // A keyword request fills keyWord instead of appName, and its message names the keyword.
        PendingRequestValues.insertPendingRequestValuesLocal(
            PendingRequestItemModel(
                key = "3000", requestIdentifier = PartnerPendingRequestIdentifier.REMOVE_BLOCK_KEYWORD.value,
                keyWord = "casino"
            )
        )
        // For a countdown request, switchNumber 5 ends up as "5 seconds" in the message.
        PendingRequestValues.insertPendingRequestValuesLocal(
            PendingRequestItemModel(
                key = "4000", requestIdentifier = PartnerPendingRequestIdentifier.REDUCE_BLOCKED_SCREEN_COUNTDOWN.value,
                switchNumber = 5
            )
        )

        // Only the still pending request of that kind; the approved one is done.
        assertEquals(
            listOf("1000"),
            PendingRequestValues.getPendingRequestItem(PartnerPendingRequestIdentifier.REMOVE_BLOCKLIST_APPS)?.map { it.key }
        )
        // All four rows come back, the approved one included, so only the lookup by kind filters
        // on approval.
        assertEquals(4, PendingRequestValues.getAllData().size)
        // Lookup by key still finds the approved request, and its message uses the app name.
        assertEquals("Remove Firefox from the blocked apps", PendingRequestValues.getPendingRequestByKey("2000")?.requestDisplayMessage)
        assertEquals("Remove casino from the blocked keywords", PendingRequestValues.getPendingRequestByKey("3000")?.requestDisplayMessage)
        assertEquals("Reduce the block screen countdown to 5 seconds", PendingRequestValues.getPendingRequestByKey("4000")?.requestDisplayMessage)
        // A key that was never stored gives null rather than an error.
        assertNull(PendingRequestValues.getPendingRequestByKey("5000"))
    }
}
