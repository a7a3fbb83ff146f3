/*
 * Drives the accessibility service end to end under Robolectric. Each test writes switch,
 * app-list, keyword or schedule rows, then calls the service's static updateAccessibilityVariables
 * so it reloads them, and then hands it synthetic AccessibilityEvents through send. Results are
 * read from the shared PornBlockPage state and its views, the window manager shadow, the service
 * shadow's started activities and global actions, and the block-count and app-list tables. Both
 * the service and the block screen finish their work asynchronously, so checks poll through
 * waitFor, which idles the main looper between tries. setUp empties every table and
 * closeBlockScreen tears the block screen down, so tests do not see each other's state.
 */
package com.selritro.nopox.features.blockerPage.service

import android.accessibilityservice.AccessibilityService
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.isVisible
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.FirebaseApp
import com.selritro.nopox.database.blockScreensCount.BlockScreenCountValues
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.database.selectedApps.SelectedAppsListValues
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordIdentifier
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordListValues
import com.selritro.nopox.database.stopMeDuration.StopMeDurationListValues
import com.selritro.nopox.database.switchStatus.SwitchIdentifier
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.blockerPage.identifiers.RedirectUrlAppTypeIdentifiers
import com.selritro.nopox.features.blockerPage.utils.PornBlockPage
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import splitties.init.injectAsAppCtx

/** The block engine from its settings: stored rows, the service's refresh, then events as the system sends them. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class MyAccessibilityServiceTest {

    /**
     * Created in each test's setUp; events are passed straight to its onAccessibilityEvent.
     */
    private lateinit var service: MyAccessibilityService

    @Before
    fun setUp() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.injectAsAppCtx()
        FirebaseApp.initializeApp(app)
        // Runs on the IO dispatcher because Room refuses clearAllTables on the main thread; every
        // test then starts with no stored rows.
        withContext(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
        // The banner's cool-down (as after three ad clicks): the ads stand-in fails every load at once and the
        // block screen reloads on failure, which would keep the main looper busy.
        SwitchStatusValues.setIsEligibleForBannerAdStatus(System.currentTimeMillis() + 3_600_000)
        // Runs the service's onCreate through Robolectric and keeps the created instance.
        service = Robolectric.buildService(MyAccessibilityService::class.java).create().get()
        // Loads the just-emptied settings into the service before any test writes its own.
        refresh()
    }

    @After
    fun closeBlockScreen() {
        if (PornBlockPage.isPageShow) {
            // The block screen stores its count in the background: let it land before the next test empties the tables.
            waitFor { runBlocking { BlockScreenCountValues.getCount() } > 0 }
        }
        PornBlockPage.removeBlockWindow()
        // Reset by hand because the flag is shared state that the next test's blockScreenShown
        // reads.
        PornBlockPage.isPageShow = false
        // Compose's main dispatcher must not be left with a dispatch the next class never runs.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls up to 100 times, idling the main looper before each check and sleeping 20 ms after
     * each miss, which gives a condition about 100 × 20 ms = 2 s plus idle time. It returns false
     * instead of throwing on timeout, so callers can pair it with assertTrue or assertFalse.
     */
    private fun waitFor(condition: () -> Boolean): Boolean {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    /**
     * Stores number 1 in the switch's row, which these tests use to mean on; the service only sees
     * it after refresh.
     */
    private fun switchOn(identifier: SwitchIdentifier) = runBlocking {
        SwitchStatusValues.setSwitchStatusItemAny(number = 1, type = identifier.value)
    }

    /**
     * Adds a package to the given list, passing the package name for both of the insert's name
     * arguments; the service only sees it after refresh.
     */
    private fun addApp(list: SelectedAppListIdentifier, packageName: String) = runBlocking {
        SelectedAppsListValues.insertSelectedApps(list.value, packageName, packageName)
    }

    /**
     * Makes the service reread the stored settings; every test that writes rows calls it before
     * sending events.
     */
    private fun refresh() = runBlocking { MyAccessibilityService.updateAccessibilityVariables() }

    /**
     * Builds a synthetic event of the given type from the given package. Text is added only when
     * it is non-empty, so the default leaves the event's text list empty, and className defaults
     * to a plain FrameLayout.
     */
    private fun send(packageName: String, type: Int, text: String = "", className: String = "android.widget.FrameLayout", viewId: String? = null) {
        val event = AccessibilityEvent(type)
        event.packageName = packageName
        event.className = className
        if (text.isNotEmpty()) event.text.add(text)
        // When a view id is given, attaches a source node carrying that resource name through the
        // event shadow, for checks that look at which view changed.
        if (viewId != null) {
            shadowOf(event).setSourceNode(AccessibilityNodeInfo().apply { viewIdResourceName = viewId })
        }
        // Delivered synchronously; any work the service launches from here finishes later, which
        // is why assertions poll.
        service.onAccessibilityEvent(event)
    }

    /** Runs the main looper until the block screen is up (coroutines of the service resume there). */
    private fun blockScreenShown() = waitFor { PornBlockPage.isPageShow }

    /**
     * True once anything has been added through the service's window manager, as recorded by
     * Robolectric's window manager shadow.
     */
    private fun overlayAdded(): Boolean {
        val windowManager = service.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return Shadow.extract<ShadowWindowManagerImpl>(windowManager).views.isNotEmpty()
    }

    /**
     * The block list applies only in a supported browser and ignores case: the stored keyword is
     * lowercase, while the sent text is "Search XYZZY videos".
     */
    @Test
    fun blockListKeywordInSupportedBrowserOpensBlockScreenAndCountsIt() {
        switchOn(SwitchIdentifier.PORN_BLOCKER)
        addApp(SelectedAppListIdentifier.SUPPORTED_BROWSER_APPS, "com.android.chrome")
        runBlocking { SelectedKeywordListValues.insertSelectedKeyword(SelectedKeywordIdentifier.PORN_BLOCKER_BLOCK_LIST.value, "xyzzy") }
        refresh()

        // The same word sent from an app that is not in the supported browser list must not block.
        send("com.example.notes", AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED, "xyzzy")
        assertFalse(PornBlockPage.isPageShow)
        send("com.android.chrome", AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED, "Search XYZZY videos")

        assertTrue(blockScreenShown())
        assertTrue(overlayAdded())
        // Exactly one block was shown, so the stored count must settle at one.
        assertTrue(waitFor { runBlocking { BlockScreenCountValues.getCount() } == 1 })
    }

    /**
     * A stored message, image path and three-second countdown must reach the block screen's text,
     * image and close button.
     */
    @Test
    fun blockScreenShowsStoredMessageImageAndCloseCountdown() {
        runBlocking {
            SwitchStatusValues.setSwitchStatusItemAny(message = "Go for a walk", type = SwitchIdentifier.BLOCK_SCREEN_CUSTOM_MESSAGE.value)
            SwitchStatusValues.setSwitchStatusItemAny(message = "/sdcard/Pictures/me.png", type = SwitchIdentifier.BLOCK_SCREEN_IMAGE.value)
            SwitchStatusValues.setSwitchStatusItemAny(number = 3, type = SwitchIdentifier.BLOCK_SCREEN_COUNT_DOWN_TIME.value)
        }
        addApp(SelectedAppListIdentifier.BLOCK_APPS, "com.example.game")
        refresh()

        send("com.example.game", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)

        assertTrue(waitFor { PornBlockPage.txtPageMessage?.text == "Go for a walk" && PornBlockPage.imgMotivation?.isVisible == true })
        // While counting down, the close label carries the remaining time; only the start of the
        // label, "Close (0", is checked.
        assertTrue(waitFor { PornBlockPage.txtClose?.text?.startsWith("Close (0") == true })
        assertFalse(PornBlockPage.txtClose!!.isEnabled)
        // Advances the main looper's clock by four seconds, past the three stored, after which the
        // label is plain Close and enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals("Close", PornBlockPage.txtClose!!.text)
        assertTrue(PornBlockPage.txtClose!!.isEnabled)
    }

    @Test
    fun blockedBrowserIsSentToTheCustomRedirectUrl() {
        runBlocking {
            SwitchStatusValues.setSwitchStatusItemAny(
                number = RedirectUrlAppTypeIdentifiers.URL.value, message = "example.org", type = SwitchIdentifier.CUSTOM_REDIRECT_URL.value
            )
        }
        addApp(SelectedAppListIdentifier.BLOCK_APPS, "com.android.chrome")
        refresh()

        send("com.android.chrome", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)

        // BACK once, then (at the timer's second run) the redirect opens in the blocked browser.
        var opened: Intent? = null
        // Polls the service shadow until an activity start has been recorded.
        assertTrue(waitFor { opened = shadowOf(service).nextStartedActivity; opened != null })
        assertEquals("https://example.org", opened!!.dataString)
        assertEquals("com.android.chrome", opened!!.`package`)
    }

    /**
     * The white list wins over a block-list match: the sent text contains the blocked word xyzzy
     * but is the white-listed site.
     */
    @Test
    fun whiteListedWordOrWebsiteIsNotBlocked() {
        switchOn(SwitchIdentifier.PORN_BLOCKER)
        addApp(SelectedAppListIdentifier.SUPPORTED_BROWSER_APPS, "com.android.chrome")
        runBlocking {
            SelectedKeywordListValues.insertSelectedKeyword(SelectedKeywordIdentifier.PORN_BLOCKER_BLOCK_LIST.value, "xyzzy")
            SelectedKeywordListValues.insertSelectedKeyword(SelectedKeywordIdentifier.PORN_BLOCKER_WHITE_LIST.value, "xyzzyland.org")
        }
        refresh()

        send("com.android.chrome", AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, "xyzzyland.org")
        assertFalse(blockScreenShown())
    }

    /**
     * A package on BLOCK_APPS is blocked on a window change even with no switch turned on.
     */
    @Test
    fun blockedAppWindowIsBlocked() {
        addApp(SelectedAppListIdentifier.BLOCK_APPS, "com.example.game")
        refresh()

        send("com.example.game", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)

        assertTrue(blockScreenShown())
        // The block screen then leaves the app: BACK now, HOME after five presses.
        Thread.sleep(700)
        // Only the BACK press is checked; reaching HOME would take more presses than one block
        // gives.
        assertTrue(shadowOf(service).globalActionsPerformed.contains(AccessibilityService.GLOBAL_ACTION_BACK))
    }

    /**
     * A running stop-me session blocks every app except the ones on its whitelist.
     */
    @Test
    fun stopMeSessionBlocksAppsOutsideItsWhitelist() {
        // A schedule for every week day from midnight, one day long: running now.
        runBlocking { StopMeDurationListValues.storeStopMeSession(duration = 24 * 60, days = 1234567, startTime = 0) }
        addApp(SelectedAppListIdentifier.WHITELIST_STOP_ME_APPS, "com.example.maps")
        refresh()

        send("com.example.maps", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
        assertFalse(blockScreenShown())
        send("com.example.game", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
        assertTrue(blockScreenShown())
    }

    /**
     * With the shorts switch on, only the reel_recycler view id in a supported social app triggers
     * a block; the results view of the same app does not.
     */
    @Test
    fun inAppContentSwitchBlocksYoutubeShortsOnly() {
        switchOn(SwitchIdentifier.BLOCK_YT_SHORTS)
        addApp(SelectedAppListIdentifier.SUPPORTED_SOCIAL_MEDIA_APPS, "com.google.android.youtube")
        refresh()

        send("com.google.android.youtube", AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, viewId = "com.google.android.youtube:id/results")
        assertFalse(blockScreenShown())
        send("com.google.android.youtube", AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, viewId = "com.google.android.youtube:id/reel_recycler")
        assertTrue(blockScreenShown())
    }

    /**
     * Settings window text is matched against the setting-page block list: "Display" passes and
     * "Date & time" blocks.
     */
    @Test
    fun settingsPageWithKeywordInTitleIsBlocked() {
        switchOn(SwitchIdentifier.BLOCK_SETTING_PAGE_BY_TITLE)
        runBlocking { SelectedKeywordListValues.insertSelectedKeyword(SelectedKeywordIdentifier.SETTING_PAGE_BLOCK_LIST.value, "Date & time") }
        refresh()

        send("com.android.settings", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "Display")
        assertFalse(blockScreenShown())
        send("com.android.settings", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "Date & time")
        assertTrue(blockScreenShown())
    }

    /**
     * Registers two packages that handle http VIEW intents so the service can count them as
     * browsers; only the one on the unsupported-browser whitelist is let through.
     */
    @Test
    fun unsupportedBrowserIsBlockedUnlessWhiteListed() {
        val packageManager = shadowOf(ApplicationProvider.getApplicationContext<Application>().packageManager)
        listOf("com.example.browser", "com.example.allowed").forEach {
            val activity = ComponentName(it, "$it.BrowserActivity")
            packageManager.addActivityIfNotPresent(activity)
            packageManager.addIntentFilterForActivity(activity, IntentFilter("android.intent.action.VIEW").apply {
                addCategory("android.intent.category.BROWSABLE")
                addCategory("android.intent.category.DEFAULT")
                addDataScheme("http")
            })
        }
        switchOn(SwitchIdentifier.BLOCK_UNSUPPORTED_BROWSERS)
        addApp(SelectedAppListIdentifier.WHITELIST_UNSUPPORTED_BROWSER, "com.example.allowed")
        refresh()

        send("com.example.allowed", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
        assertFalse(blockScreenShown())
        send("com.example.browser", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
        assertTrue(blockScreenShown())
    }

    /**
     * A package installed just now (first install and last update both set to the current time) is
     * blocked while the new-install switch is on, and is then stored in the new-install list.
     */
    @Test
    fun newlyInstalledAppIsBlockedAndKeptInItsList() {
        val now = System.currentTimeMillis()
        shadowOf(ApplicationProvider.getApplicationContext<Application>().packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.fresh"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.fresh" }
            firstInstallTime = now
            lastUpdateTime = now
        })
        switchOn(SwitchIdentifier.BLOCK_NEW_INSTALL_APPS)
        refresh()

        send("com.example.fresh", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)

        assertTrue(blockScreenShown())
        // The new-install list must then hold exactly this one package.
        assertTrue(waitFor { runBlocking { SelectedAppsListValues.getBlockNewInstallApps() }.map { it.packageName } == listOf("com.example.fresh") })
    }

    /**
     * With no settings stored, a WebView content event from an unlisted app is recorded in the
     * detected-apps list, and no block screen is shown.
     */
    @Test
    fun webContentInAnUnlistedAppIsRecordedAsDetected() {
        send("com.example.news", AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, className = "android.webkit.WebView")

        assertTrue(waitFor { runBlocking { SelectedAppsListValues.getBlockWhitelistDetectedApps() }.map { it.packageName } == listOf("com.example.news") })
        assertFalse(PornBlockPage.isPageShow)
    }

    /**
     * Opening recents with the switch on must perform exactly one global action, HOME, and nothing
     * else.
     */
    @Test
    fun recentAppsScreenGoesHomeWhenBlocked() {
        switchOn(SwitchIdentifier.BLOCK_RECENT_APPS)
        refresh()

        send("com.android.systemui", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, className = "com.android.systemui.recents.RecentsActivity")

        assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_HOME), shadowOf(service).globalActionsPerformed)
    }
}
