/*
 * Drives the stop-me page of MainActivity on Robolectric through the Compose test rule, and checks
 * what each action leaves in the stop-me stores: sessions, custom durations, schedules, the
 * stop-me whitelist and the widget's flow. onlineWithAccessibility empties the database and
 * enables the accessibility service before every test. openStopMe launches the activity, passes
 * the intro paywall by buying or by marking it as seen, and opens the page from the Stop me
 * button. Sessions are read back through BlockerPageUtils.getActiveStopMeSession, whose second
 * value is the active key, shaped duration|days|start second. close tears down the scenario and
 * the database after each test.
 */
package com.selritro.nopox.features.blockerPage

import android.app.Application
import android.app.TimePickerDialog
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.android.billingclient.api.LocalPlayStore
import com.selritro.nopox.R
import com.selritro.nopox.idleUntil
import com.selritro.nopox.installLauncherApp
import com.selritro.nopox.setOnline
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.selectedApps.SelectedAppsListValues
import com.selritro.nopox.database.stopMeDuration.StopMeDurationListValues
import com.selritro.nopox.database.stopMeSessionCount.StopMeSessionCountValues
import com.selritro.nopox.database.switchStatus.SwitchIdentifier
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.blockerPage.service.MyAccessibilityService
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.features.blockerPage.widget.StopMeWidget
import com.selritro.nopox.features.mainActivityPage.MainActivity
import com.selritro.nopox.features.mainActivityPage.identifiers.OutSideAppOpenFlowIdentifiers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Stop me (focus mode) from the blocker tab's "Stop me" button, for a user who has turned the
 * accessibility service on: sessions, durations, schedules, the whitelist and the widget.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class StopMeJobsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Set only by the tests that launch an activity; close checks it before closing.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun text(id: Int) = app.getString(id)
    /**
     * substring lets a prefix, such as the countdown's 0:29:, match a longer time text.
     */
    private fun shown(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(20_000) { shown(text, substring) }
    private fun tap(text: String) = compose.onAllNodesWithText(text).onLast().performClick()
    /** Taps the first icon (a clickable without text) drawn after the given text, e.g. a card's "+". */
    private fun tapIconAfter(text: String) {
        // The unmerged tree keeps a label and its icon as separate nodes; the last label with this
        // text is used, and its siblings are searched.
        val label = compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().last()
        val row = label.parent!!.children
        // Skips the label and every node before it, then takes the first sibling with a click
        // action; first throws if no such sibling follows.
        val icon = row.drop(row.indexOfFirst { it.id == label.id } + 1).first { SemanticsActions.OnClick in it.config }
        // Matching by semantics id clicks exactly that node, even if other nodes look the same.
        compose.onNode(SemanticsMatcher("icon after $text") { it.id == icon.id }, useUnmergedTree = true).performClick()
    }

    /**
     * The stored stop-me whitelist, as package names.
     */
    private fun whitelist() = runBlocking { SelectedAppsListValues.getWhitelistStopMeApps() }.map { it.packageName }
    /**
     * Keeps only the active session's key, which is an empty string when no session is running.
     */
    private fun activeSession() = runBlocking { BlockerPageUtils.getActiveStopMeSession() }.second

    @Before
    fun onlineWithAccessibility() {
        // Resumes Compose's static dispatcher before any activity is launched in this class.
        resumeComposeMainDispatcher()
        // Only terms are marked done here; whether the intro paywall shows is left to openStopMe.
        runBlocking(Dispatchers.IO) {
            AppDatabase.getInstance().clearAllTables()
            SwitchStatusValues.setTermsApproveStatus(1)
        }
        setOnline(app)
        // Marks the app's accessibility service as enabled in the secure settings.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            ComponentName(app, MyAccessibilityService::class.java).flattenToString())
    }

    /** Starts the app, buys premium on the intro paywall (or has seen it before) and opens the stop-me page. */
    private fun openStopMe(premium: Boolean) {
        // A free user skips the intro paywall by having seen it; a premium user meets the paywall
        // and buys from it.
        if (!premium) runBlocking { SwitchStatusValues.setIsIntroPremiumPageActionDoneStatus(1) }
        // Payments are approved only on the premium path.
        LocalPlayStore.approvePayments(premium)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        if (premium) {
            // The paywall's buy button shows the continue text in upper case; waiting for it to
            // vanish makes sure the paywall has closed before Stop me is looked for.
            val buy = text(R.string.continue_tag).uppercase()
            waitFor(buy)
            tap(buy)
            compose.waitUntil(20_000) { !shown(buy) }
        }
        waitFor(text(R.string.stop_me))
        tap(text(R.string.stop_me))
        // The session-count card's title signals that the stop-me page is drawn.
        waitFor(text(R.string.stop_me_session_count_card_title))
    }

    @After
    fun close() {
        // The midnight test never launches an activity, so the scenario may be unset.
        if (::scenario.isInitialized) scenario.close()
        // the next test class may expect a fresh install
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
        // Compose's main dispatcher is static: what is queued on it runs before Robolectric resets the looper
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aDurationStartsASessionThatTheButtonCountsDownAndASecondOneIsRefused() {
        // a duration the user added before
        runBlocking { StopMeDurationListValues.storeStopMeSession(duration = 30) }
        // A free user is enough to start a stored duration.
        openStopMe(premium = false)
        tap("30 minutes")
        waitFor(text(R.string.stop_me_start_alert_message))
        tap(text(R.string.yes).uppercase())
        // 30|0|0 is a 30-minute instant session, with no days and no start time.
        compose.waitUntil(10_000) { activeSession() == "30|0|0" }
        // Starting the session counts one session.
        assertEquals(1, runBlocking { StopMeSessionCountValues.getCount() })
        // the page closes; the button shows the time left
        waitFor("0:29:", substring = true)

        // Tapping the countdown reopens the page. A second start must be refused while the first
        // session runs, and the count must stay at 1.
        compose.onAllNodesWithText("0:29:", substring = true).onLast().performClick()
        tap("30 minutes")
        tap(text(R.string.yes).uppercase())
        waitFor(text(R.string.stop_me_session_running_error))
        assertEquals(1, runBlocking { StopMeSessionCountValues.getCount() })
    }

    @Test
    fun aCustomDurationIsAddedAndAnEmptyOneRefused() {
        openStopMe(premium = true)
        tap(text(R.string.custom))
        waitFor(text(R.string.stop_me_custome_duration_dialog_title))
        // Continue with the field empty shows the number error and stores nothing.
        tap(text(R.string.continue_tag))
        waitFor(text(R.string.block_screen_count_down_number_error))
        // below one minute counts as one minute
        compose.onNode(hasSetTextAction()).performTextInput("0")
        tap(text(R.string.continue_tag))
        waitFor("1 minutes")
        // Exactly one duration is stored, keyed 1|0|0, so the refused empty input added nothing.
        assertEquals(listOf("1|0|0"), runBlocking { StopMeDurationListValues.getAllInstantDuration() }.map { it.key })
    }

    @Test
    fun aScheduleForChosenDaysIsAddedAndRemoved() {
        openStopMe(premium = true)
        tap(text(R.string.schedule_more))
        waitFor(text(R.string.schedule))
        // all days at first: leave out Monday and Wednesday
        tap("M")
        tap("W")
        // The first 12:00 AM is the start time; its picker is a platform TimePickerDialog, reached
        // through Robolectric's latest dialog.
        compose.onAllNodesWithText("12:00 AM").onFirst().performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run {
            // 22:00 is 22 × 3600 = 79200 seconds into the day, the start value in the stored key.
            updateTime(22, 0)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The duration shows 0 minutes at first; 90 is typed into the text field that the tap
        // opens.
        tap("0 minutes")
        compose.onNode(hasSetTextAction()).performTextInput("90")
        tap(text(R.string.continue_tag))
        // The end time follows from start plus duration: 22:00 + 90 minutes = 11:30 PM.
        waitFor("11:30 PM")
        tap(text(R.string.schedule))
        // Key 90|24567|79200 holds 90 minutes, the days left after removing Monday (1) and
        // Wednesday (3), and the start second.
        compose.waitUntil(10_000) { runBlocking { StopMeDurationListValues.getAllScheduleDuration() }.map { it.key } == listOf("90|24567|79200") }
        // the schedule's edit icon (once its card is drawn), then the editor's delete icon
        val editIcon = hasClickAction() and hasParent(hasText("10:00 PM", substring = true))
        // The schedule's card shows 10:00 PM inside a longer text, so its edit icon is found as a
        // clickable child of that node.
        compose.waitUntil(20_000) { compose.onAllNodes(editIcon).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(editIcon).performClick()
        waitFor(text(R.string.schedule))
        // In the editor, the delete icon is the first clickable after the page title.
        tapIconAfter(text(R.string.add_schedule_stop_me_page_title))
        // Deleting removes the stored schedule first and then its card.
        compose.waitUntil(10_000) { runBlocking { StopMeDurationListValues.getAllScheduleDuration() }.isEmpty() }
        compose.waitUntil(10_000) { !shown("10:00 PM", substring = true) }
    }

    @Test
    fun anAppIsWhitelistedOnceThePartnerAgreesAndRemovedByALongPress() {
        // Installs a launchable app so the whitelist picker lists it.
        installLauncherApp(app, "org.alpha.notes", "Alpha Notes")
        runBlocking(Dispatchers.IO) {
            // A long-sentence partner with a known sentence, so adding an app asks for that
            // sentence first.
            SwitchStatusValues.setAccountabilityPartnerTypeStatus(AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value)
            SwitchStatusValues.setSwitchStatusItemAny(message = "I stay clean", type = SwitchIdentifier.LONG_SENTENCE_MESSAGE.value)
        }
        openStopMe(premium = true)
        tapIconAfter(text(R.string.white_list_stop_me_card_title))
        waitFor("Alpha Notes")
        tap("Alpha Notes")
        waitFor(text(R.string.enter_long_sentence_hint))
        compose.onNode(hasSetTextAction()).performTextInput("I stay clean")
        tap(text(R.string.continue_tag))
        // The app is whitelisted only after the correct sentence is entered.
        compose.waitUntil(10_000) { "org.alpha.notes" in whitelist() }

        waitFor("Alpha Notes")
        // A long press on the listed app removes it from the whitelist.
        compose.onAllNodesWithText("Alpha Notes").onLast().performTouchInput { longClick() }
        compose.waitUntil(10_000) { "org.alpha.notes" !in whitelist() }
    }

    @Test
    fun theWidgetShowsTheTimeLeftAndATapOpensTheStopMePage() {
        // a 30-minute session started now, stored as the page's "Yes" stores it
        val now = DateTime.now()
        runBlocking {
            // The end is the second of the day 30 minutes from now, so a start at 10:00 gives
            // 37800; the start day is today's midnight in milliseconds.
            StopMeDurationListValues.storeStopMeSession(30, now.plusMinutes(30).secondOfDay.toLong(), startTimeDayMills = now.withTimeAtStartOfDay().millis)
        }
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Robolectric's widget manager creates the widget from its provider and layout and returns
        // its view.
        val widget = widgets.getViewFor(widgets.createWidget(StopMeWidget::class.java, R.layout.stop_me_widget))
        val message = widget.findViewById<TextView>(R.id.txtMessage)!!
        // Waits until the widget shows the time left, which reads 0:29: a few seconds after the
        // start.
        idleUntil { message.text.startsWith("0:29:") }
        assertTrue(message.text.toString(), message.text.startsWith("0:29:"))
        // The icon is hidden while a session runs.
        assertEquals(View.GONE, widget.findViewById<View>(R.id.imgIcon)!!.visibility)

        // Clicking fires the container's pending intent, which Robolectric records as a broadcast
        // instead of delivering it.
        widget.findViewById<View>(R.id.llButtonContainer)!!.performClick()
        // the tap's broadcast, handed to the widget as the system would
        StopMeWidget().onReceive(app, shadowOf(app).broadcastIntents.last { it.component?.className == StopMeWidget::class.java.name })
        var restart: Intent? = null
        // The widget starts an activity, which Robolectric records instead of starting, so the
        // test polls for it.
        idleUntil { restart = shadowOf(app).nextStartedActivity; restart != null }
        // Marks the intro paywall as seen so the relaunch goes straight to the stop-me page.
        runBlocking { SwitchStatusValues.setIsIntroPremiumPageActionDoneStatus(1) }
        // Launches the recorded intent as the app would receive it.
        scenario = ActivityScenario.launch(restart!!)
        waitFor(text(R.string.stop_me_session_count_card_title))
        // closing the page ends the widget's flow
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // The flow identifier returns to MAIN once the page is closed.
        compose.waitUntil(10_000) { runBlocking { SwitchStatusValues.getOutSideAppOpenFlowIdentifierNumber() } == OutSideAppOpenFlowIdentifiers.MAIN }
    }

    @Test
    fun aSessionRunsPastMidnightAndAScheduleOnlyFromItsOwnDays() = runBlocking {
        // Monday 14 December 2026, 23:30: a 60-minute instant session, ending 00:30 (second 1800)
        val monday = DateTime(2026, 12, 14, 0, 0)
        // endTime 1800 is 00:30 on the following day; startTimeDayMills gives the day the session
        // began.
        StopMeDurationListValues.storeStopMeSession(60, endTime = 1800, startTimeDayMills = monday.millis)
        // Wednesdays (3) from 23:00 (second 82800), 120 minutes
        StopMeDurationListValues.storeStopMeSession(120, days = 3, startTime = 82800)
        // Freezes Joda-Time's clock at time, then reads the active key.
        fun activeAt(time: DateTime): String {
            DateTimeUtils.setCurrentMillisFixed(time.millis)
            return activeSession()
        }
        try {
            // Tuesday at 00:15 is inside the session that began the evening before.
            assertEquals("60|0|0", activeAt(monday.plusDays(1).withTime(0, 15, 0, 0)))
            // Monday is no schedule day
            assertEquals("", activeAt(monday.plusDays(1).withTime(0, 31, 0, 0)))
            // Thursday at 00:30: the Wednesday schedule runs from 23:00 for 120 minutes, until
            // 01:00 Thursday, so it still counts although Thursday is not a schedule day.
            assertEquals("120|3|82800", activeAt(monday.plusDays(3).withTime(0, 30, 0, 0)))
            // At exactly 01:00 the schedule has ended, so its end is exclusive.
            assertEquals("", activeAt(monday.plusDays(3).withTime(1, 0, 0, 0)))
        } finally {
            // Restores the system clock even when an assertion fails, so later tests see real
            // time.
            DateTimeUtils.setCurrentMillisSystem()
        }
    }
}
