/*
 * Registers the package-change receiver on a plain Application. It then sends two package
 * broadcasts and one unrelated broadcast and counts how often the receiver's callback runs. Only
 * the package-added and package-removed intents may reach it, which gives a count of 2.
 */
package com.selritro.nopox.commons.utils.broadcastReceivers

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AppSystemActionReceiverAllTimeWithDataTest {

    @Test
    fun installingOrRemovingAnAppReloadsTheLists() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppSystemActionReceiverAllTimeWithData.registerReceiver(app)
        var reloads = 0
        // The callback is set on the receiver class itself, so every test shares it. The test
        // clears it at the end so that no other test counts into it.
        AppSystemActionReceiverAllTimeWithData.onSystemActionWithData = { reloads++ }

        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.browser")))
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.browser")))
        // Another system action is not heard.
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_LOW))
        // Robolectric delivers sent broadcasts on the main looper. Idling the looper runs the
        // receiver before the count is checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, reloads)
        AppSystemActionReceiverAllTimeWithData.onSystemActionWithData = null
    }
}
