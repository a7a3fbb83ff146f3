/*
 * Renders StreakPageContent alone in a ComponentActivity host and drives it as a user would:
 * starting a streak now or on a picked date, and relapsing with a chosen type or with free text. A
 * rule chain runs a setup statement outside the compose rule, so the app context, Mavericks,
 * Firebase, an empty database and a registered host activity all exist before the host launches.
 * Each test first waits for the page to finish loading. Because the page writes in the background,
 * each test then polls the streak-dates table until the expected row count appears before checking
 * values.
 */
package com.selritro.nopox.features.streakPage

import android.app.Application
import android.app.DatePickerDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.airbnb.mvrx.Mavericks
import com.google.firebase.FirebaseApp
import com.selritro.nopox.R
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.streakDates.StreakDatesItemModel
import com.selritro.nopox.features.streakPage.components.StreakPageContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import splitties.init.injectAsAppCtx

/** The streak page as a user works it: start a streak, relapse with a type or with "other" and its text. */
@RunWith(AndroidJUnit4::class)
// A phone-size screen (as KeywordPagesTest, MainActivityRunner): DisplayUnitConverterCompose.widthDp is read once
// per Robolectric sandbox, so after a 411dp class the relapse cards, sized for 411dp on the default 320x470dp
// screen, put "Other" under the dialog's bottom button and the tap on it pressed that button.
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class StreakPageContentTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val compose = createComposeRule()

    // The database emptied and the compose host registered before the host starts.
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                // Points the app context read through splitties at this Application before any
                // code asks for it.
                app.injectAsAppCtx()
                Mavericks.initialize(app)
                // Robolectric binds a service to a null binder: Firebase Sessions would then fail on a
                // background thread when the activity resumes, and Crashlytics would end the JVM.
                shadowOf(app).setComponentNameAndServiceForBindService(
                    ComponentName(app, "com.google.firebase.sessions.SessionLifecycleService"),
                    Messenger(Handler(Looper.getMainLooper())).binder
                )
                // Firebase is initialised after the session service binding above is registered,
                // so its binding gets the Messenger binder.
                FirebaseApp.initializeApp(app)
                runBlocking { withContext(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() } }
                // The compose rule launches ComponentActivity, which Robolectric can only resolve
                // once the activity is registered for this Application. The call adds it only if
                // it is absent.
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                // base holds the compose rule's statement, so the host activity starts here, after
                // all of the setup above.
                base.evaluate()
            }
        }
    }).around(compose)

    /**
     * A getter, so each use asks for the current database instance. The !! fails the test if no
     * DAO is returned.
     */
    private val dao get() = AppDatabase.getInstance().streakDatesDao()!!
    private fun text(id: Int) = app.getString(id)
    /**
     * Reads the table on the test thread, blocking until the DAO returns.
     */
    private fun rows() = runBlocking { dao.getAllStreakData() }

    /** The page, once its history is read (the loader covers the page while it loads). */
    private fun launch() {
        compose.setContent { StreakPageContent() }
        waitFor(text(R.string.running))
        compose.waitUntil(10_000) {
            // Progress indicators carry ProgressBarRangeInfo, so having no node with that key
            // means the loader has gone.
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().isEmpty()
        }
    }

    /**
     * Matches without regard to case, so a label shown in another case than its resource is still
     * found.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, ignoreCase = true).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForRows(check: (List<StreakDatesItemModel>) -> Boolean) =
        compose.waitUntil(10_000) { check(rows()) }

    /** The page's bottom button first, then (once open) the relapse dialog's. */
    private fun relapsedButton() = compose.onAllNodes(hasText(text(R.string.relapsed)) and hasClickAction()).onLast()

    @Test
    fun startNow() {
        launch()
        // Tapping Start asks whether to pick a date. The answer No starts the streak at once.
        compose.onNode(hasText(text(R.string.start)) and hasClickAction()).performClick()
        compose.onNodeWithTextOnce(text(R.string.no))
        waitForRows { it.size == 1 }
        // An end time of 0 marks the streak as still running.
        assertEquals(0L, rows()[0].endTime)
        assertTrue(DateTime.now().millis - rows()[0].startTime < 60_000)
    }

    @Test
    fun startOnAPickedPastDate() {
        launch()
        compose.onNode(hasText(text(R.string.start)) and hasClickAction()).performClick()
        // The answer Yes opens a date picker instead of starting at once.
        compose.onNodeWithTextOnce(text(R.string.yes))
        val picked = DateTime.now().minusDays(10)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Joda counts months from 1 and DatePicker from 0, so March, month 3, is passed as 2.
        picker.updateDate(picked.year, picked.monthOfYear - 1, picked.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main-looper work queued by the positive button before the table is polled.
        shadowOf(Looper.getMainLooper()).idle()
        waitForRows { it.size == 1 }
        // A picked date starts at local midnight of that day, not at the time of the tap.
        assertEquals(picked.withTimeAtStartOfDay().millis, rows()[0].startTime)
    }

    @Test
    fun relapseNeedsATypeThenEndsTheStreakAndStartsTheNext() {
        val start = DateTime.now().minusDays(5).millis
        // Seeds a streak that is still running: end time 0, with empty type and free text.
        runBlocking { dao.insertItem(StreakDatesItemModel(start, 0L, "", "")) }
        launch()
        relapsedButton().performClick()
        waitFor(text(R.string.relapsed_type_page_title))

        // With no type chosen, the dialog's button only shows an error. The row count below proves
        // nothing was written.
        relapsedButton().performClick()
        waitFor(text(R.string.relapsed_type_select_error))
        assertEquals(1, rows().size)

        // The last scrollable node is the dialog's list of types. It is scrolled until the
        // nightfall card exists before that card is tapped.
        compose.onAllNodes(hasScrollAction()).onLast().performScrollToNode(hasText(text(R.string.relapsed_type_nightfall)))
        compose.onNodeWithTextOnce(text(R.string.relapsed_type_nightfall))
        relapsedButton().performClick()
        waitForRows { it.size == 2 }
        // The DAO lists newest first, so the new running streak comes before the ended one.
        val (next, ended) = rows()
        assertEquals(start, ended.startTime)
        // The type is stored as the string resource's name, not as its shown text.
        assertEquals("relapsed_type_nightfall", ended.type)
        // "Just now" is stamped with the moment of the tap.
        assertTrue(DateTime.now().millis - ended.endTime < 60_000)
        // The next streak starts at the exact moment the old one ended.
        assertEquals(ended.endTime, next.startTime)
        assertEquals(0L, next.endTime)
    }

    @Test
    fun otherNeedsItsText() {
        runBlocking { dao.insertItem(StreakDatesItemModel(DateTime.now().minusDays(2).millis, 0L, "", "")) }
        launch()
        relapsedButton().performClick()
        waitFor(text(R.string.relapsed_type_page_title))
        compose.onAllNodes(hasScrollAction()).onLast().performScrollToNode(hasText(text(R.string.relapsed_type_other)))
        compose.onNodeWithTextOnce(text(R.string.relapsed_type_other))

        relapsedButton().performClick()
        waitFor(text(R.string.relapsed_type_other_enter_error))
        // Once Other is chosen, its input is the only node on the page that takes text.
        compose.onNode(hasSetTextAction()).performTextInput("stress")
        relapsedButton().performClick()
        waitForRows { it.size == 2 }
        assertEquals("relapsed_type_other" to "stress", rows()[1].let { it.type to it.freeText })
    }

    /**
     * This calls the class's own waitFor, which reads the compose field; that field is the same
     * rule as the receiver.
     */
    private fun ComposeTestRule.onNodeWithTextOnce(text: String) {
        waitFor(text)
        onAllNodesWithText(text, ignoreCase = true).onFirst().performClick()
    }
}
