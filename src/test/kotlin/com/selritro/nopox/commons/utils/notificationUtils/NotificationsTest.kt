/*
 * Checks the notifications the app posts and what their taps and buttons do, under Robolectric
 * with a plain Application. Each test posts a notification through NotificationDisplayUtils or the
 * messaging service and reads it back by id from the shadow NotificationManager. The test then
 * replays the PendingIntent's saved Intent through handle(). handle() starts
 * NotificationActionService and runs that service's worker looper, so its effects are done before
 * the next check. The checks cover started activities, removed notifications and values written to
 * the Room store. The Before hook gives every test the app context, Firebase and empty tables.
 */
package com.selritro.nopox.commons.utils.notificationUtils

import android.app.Application
import android.app.IntentService
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.selritro.nopox.commons.utils.firebaseUtils.MyFirebaseMessagingService
import com.selritro.nopox.commons.utils.notificationUtils.NotificationActionService.Companion.Actions
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.pendingRequests.PendingRequestItemModel
import com.selritro.nopox.database.pendingRequests.PendingRequestValues
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.mainActivityPage.MainActivity
import com.selritro.nopox.features.premiumPage.PremiumAnywhereActivity
import com.selritro.nopox.features.premiumPage.utils.PremiumPageUtils
import com.selritro.nopox.features.transparentPage.TransparentPageActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

/**
 * Each notification the app builds, as the notification shade gets it, and what its taps and
 * buttons do through NotificationActionService.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class NotificationsTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val notificationManager get() = app.getSystemService(NotificationManager::class.java)!!
    private val shade get() = shadowOf(notificationManager)

    @Before
    fun emptyStore() = runBlocking {
        // Registers the application as the context the helpers use. Robolectric runs no content
        // provider, so Firebase is started here by hand.
        app.injectAsAppCtx()
        FirebaseApp.initializeApp(app)
        // Room refuses clearAllTables on the main thread, so it runs on the IO dispatcher.
        withContext(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    }

    /** Delivers an intent to the service and waits on its worker thread, as the system would. */
    private fun handle(intent: Intent) {
        // create() and startCommand() only queue the intent on the IntentService's own handler
        // thread. Nothing is handled until that thread's looper is idled.
        val service = Robolectric.buildService(NotificationActionService::class.java, intent)
            .create().startCommand(0, 1).get()
        // mServiceLooper is a private field of IntentService. It is read by reflection because the
        // service offers no other handle on its worker looper.
        val looper = IntentService::class.java.getDeclaredField("mServiceLooper")
            .apply { isAccessible = true }.get(service) as Looper
        // Runs onHandleIntent for the queued intent, so its effects exist when handle returns.
        shadowOf(looper).idle()
    }

    /**
     * Polls every 20 ms for up to 5 s. It then asserts once more, so a timeout fails the test
     * instead of passing silently.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(condition())
    }

    /**
     * Removes and returns the oldest recorded activity start. Each call consumes one start, so the
     * calls must follow the order in which activities were started.
     */
    private fun startedActivity(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun ratingNotificationShowsTheBlockCountAndItsActionRatesOnTheStore() {
        // The rating call runs inside runBlocking. The 7 passed here is the count that appears in
        // the expected text.
        runBlocking { NotificationDisplayUtils.ratingNotification(7) }
        val rating = shade.getNotification(-1107177510)
        assertEquals("NopoX blocked 7 pages for you. Tap to rate us.", rating.extras.getString(NotificationCompat.EXTRA_TEXT))
        assertEquals(
            "Reminders, offers and other messages",
            notificationManager.getNotificationChannel("rating_main_action").description
        )
        // A tap opens the rating page over whatever is on screen.
        assertEquals(TransparentPageActivity::class.java.name, shadowOf(rating.contentIntent).savedIntent.component?.className)

        // Adds an activity that handles VIEW intents with the market scheme. This gives the rating
        // action's market link something to resolve to.
        val store = ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(store)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            store, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("market") }
        )
        // Sends the rating action straight to the service. Three effects must follow: a market
        // link is started, the rating notification goes away, and the rating-given switch is set.
        handle(Intent(app, NotificationActionService::class.java).setAction(Actions.RATING_MAIN_ACTION))

        assertEquals("market://details?id=com.selritro.nopox", startedActivity().dataString)
        // Polls rather than asserting once, because the removal may come after handle has
        // returned.
        waitUntil { shade.getNotification(-1107177510) == null }
        assertTrue(runBlocking { SwitchStatusValues.getRatingGivenStatus() })
    }

    @Test
    fun premiumSaleNotificationOpensThePremiumPageOrIsDismissed() {
        NotificationDisplayUtils.showPremiumSaleNotification("1h 10m", 80)
        val sale = shade.getNotification(664309574)
        assertEquals("Premium sale ends in 1h 10m", sale.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Get NopoX Premium at a special price.", sale.extras.getString(NotificationCompat.EXTRA_TEXT))
        // The order is fixed: index 0 is Open and index 1 is Dismiss, and the lines below rely on
        // that.
        assertEquals(listOf("Open", "Dismiss"), sale.actions.map { it.title.toString() })
        assertEquals(
            PremiumAnywhereActivity::class.java.name,
            shadowOf(sale.actions[0].actionIntent).savedIntent.component?.className
        )

        // Replays the Dismiss button's saved intent through the service. This removes the
        // notification and sets the sale-dismiss flag on PremiumPageUtils.
        handle(shadowOf(sale.actions[1].actionIntent).savedIntent)
        assertNull(shade.getNotification(664309574))
        assertTrue(PremiumPageUtils.IS_SALE_END_NOTIFICATION_DISMISS)

        // The plain sale action, sent on its own, opens the premium page.
        handle(Intent(app, NotificationActionService::class.java).setAction(Actions.PREMIUM_SALE_ACTION))
        assertEquals(PremiumAnywhereActivity::class.java.name, startedActivity().component?.className)
    }

    @Test
    fun premiumFeatureNotificationOpensThePremiumPageOrIsDismissed() {
        NotificationDisplayUtils.showPremiumFeatureNotification("Prevent uninstall", "Keep NopoX on your phone")
        val feature = shade.getNotification(-1165678969)
        assertEquals("Prevent uninstall", feature.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Keep NopoX on your phone", feature.extras.getString(NotificationCompat.EXTRA_TEXT))
        assertEquals(listOf("Yes", "No"), feature.actions.map { it.title.toString() })

        // Handling the No button's intent removes the feature notification.
        handle(shadowOf(feature.actions[1].actionIntent).savedIntent)
        assertNull(shade.getNotification(-1165678969))

        // Posted again because No removed it. The feature action must both open the premium page
        // and remove the notification.
        NotificationDisplayUtils.showPremiumFeatureNotification("Prevent uninstall", "Keep NopoX on your phone")
        handle(Intent(app, NotificationActionService::class.java).setAction(Actions.PREMIUM_FEATURE_ACTION))
        assertEquals(PremiumAnywhereActivity::class.java.name, startedActivity().component?.className)
        assertNull(shade.getNotification(-1165678969))
    }

    @Test
    fun partnersAnswerByPushIsStoredAndShownAndItsTapOpensTheApp() {
        // Stores a pending turn-off request under key 1000, the key the push payload names in
        // requestKey.
        val request = PendingRequestItemModel(key = "1000", requestIdentifier = PartnerPendingRequestIdentifier.TURN_OFF_PORN_BLOCKER.value)
        runBlocking { PendingRequestValues.insertPendingRequestValuesLocal(request) }
        // The messaging service is built without an intent, and its callbacks are called directly
        // in place of a real push delivery.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

        // A data-only message. The flag selects the partner-answer path, requestKey finds the
        // stored request, and isApprove carries the answer.
        service.onMessageReceived(
            RemoteMessage.Builder("nopox@fcm.googleapis.com").setData(
                mapOf(
                    "flag" to MyFirebaseMessagingService.NotificationFlags.NOTIFICATION_FLAG_PARTNER_APPROVE_REJECT,
                    "requestKey" to "1000",
                    "isApprove" to "true"
                )
            ).build()
        )

        // The answer notification is looked up under the hash code of its action name.
        val answer = shade.getNotification(Actions.REAL_FRIEND_APPROVE_REJECT_ACTION.hashCode())
        assertEquals("Request approved", answer.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Turn off the porn blocker", answer.extras.getString(NotificationCompat.EXTRA_TEXT))
        // Besides showing the answer, the push moved the stored request from pending to approve.
        assertEquals(
            PartnerApprovalTypeIdentifier.APPROVE.value,
            runBlocking { PendingRequestValues.getPendingRequestByKey("1000") }?.approvalType
        )
        // Tapping the answer goes through the service and opens MainActivity.
        handle(shadowOf(answer.contentIntent).savedIntent)
        assertEquals(MainActivity::class.java.name, startedActivity().component?.className)

        // A new messaging token is saved in the switch-status store, where the assertion reads it
        // back.
        service.onNewToken("a-new-token")
        assertEquals("a-new-token", runBlocking { SwitchStatusValues.getFirebaseToken() })
    }
}
