/*
 * Drives the set-app-lock dialog and the lock at the app's start through Compose on Robolectric.
 * Setup first runs resumeComposeMainDispatcher and injects the context. It then initializes
 * Mavericks, registers a binder for Firebase's session service, initializes Firebase once and
 * empties the database. Each dialog test builds a bare AppCompatActivity, shows SetPinPageContent
 * with an activity-scoped BlockerPageViewModel, enters a PIN or draws a pattern, then polls
 * SwitchStatusValues for the stored lock. The last test launches MainActivity under NopoXApp
 * instead. Teardown destroys every built activity and drains the main looper.
 */
package com.selritro.nopox.features.appPasswordPage

import com.selritro.nopox.features.blockerPage.resumeComposeMainDispatcher
import android.app.Application
import android.content.ComponentName
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.airbnb.mvrx.Mavericks
import com.airbnb.mvrx.compose.mavericksViewModel
import com.google.firebase.FirebaseApp
import com.selritro.nopox.R
import com.selritro.nopox.setOnline
import com.selritro.nopox.core.NopoXApp
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.switchStatus.SwitchIdentifier
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.appPasswordPage.components.SetPinPageContent
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AppLockTypeIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

/**
 * Setting the app lock in the blocker's dialog (a PIN, a pattern; a confirmation that differs is refused), and the
 * lock asked for at MainActivity's start.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AppLockTest {

    /**
     * An empty rule owns no activity; it finds whatever Compose content the tests set on the
     * activities they build.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Each activity built by showSetLockDialog is kept here so closePages can take it down.
     */
    private val pages = mutableListOf<ActivityController<AppCompatActivity>>()

    @Before
    fun freshInstall() {
        resumeComposeMainDispatcher()
        app.injectAsAppCtx()
        // mavericksViewModel in showSetLockDialog needs Mavericks initialized first.
        Mavericks.initialize(app)
        // Robolectric binds a service to a null binder: Firebase Sessions (started with Crashlytics) would then
        // fail on a background thread when an activity resumes, and Crashlytics would end the JVM.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, "com.google.firebase.sessions.SessionLifecycleService"),
            Messenger(Handler(Looper.getMainLooper())).binder
        )
        // Initialized only when no FirebaseApp exists yet, so setup does not create a second
        // default app in this JVM.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        // The database outlives each test; clearing it on IO keeps storedLock null until a test
        // stores a lock.
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    }

    /** Compose's main-thread dispatcher is static: let what is queued on it run before Robolectric resets the looper. */
    @After
    fun closePages() {
        // Pauses, stops and destroys each built activity in turn, so no page stays live into the
        // next test.
        pages.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * True when at least one node has exactly this text; it never fails, which lets waitUntil poll
     * it.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Polls for up to 10 seconds until the string resource's text appears.
     */
    private fun waitFor(id: Int) = compose.waitUntil(10_000) { shown(app.getString(id)) }

    /**
     * Null until a lock is stored. Its status holds the lock type value and its message holds the
     * PIN or pattern.
     */
    private fun storedLock() = runBlocking { SwitchStatusValues.getAppLockSwitchData() }

    /** The blocker's app-lock card opens the dialog with the chosen type and the lock's key ("protection|set"). */
    private fun showSetLockDialog(type: AppLockTypeIdentifiers) = mutableStateOf(
        SettingPageItemModel(
            title = app.getString(R.string.set_app_lock_card_title),
            numberValue = type.value,
            valueStoreKeyFirst = SwitchIdentifier.SET_APP_LOCK.value,
            customMessage = "protection|set"
        )
    ).also { showDialog ->
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { pages.add(it) }
        // The content is set after setup(), so the activity is already resumed when the dialog
        // composes.
        page.get().setContent {
            // The view model is scoped to this activity, so each built page gets its own
            // BlockerPageViewModel.
            SetPinPageContent(showDialog, mavericksViewModel<BlockerPageViewModel, _>())
        }
    }

    /** Draws through the pattern grid's dots, given as (column, row) from the top left. */
    private fun draw(vararg dots: Pair<Int, Int>) {
        // The gesture runs on the node tagged "ComposeLock", and its width and height are that
        // grid's size.
        compose.onNodeWithTag("ComposeLock").performTouchInput {
            // Each dot is the centre of its third of the grid. On a 300 by 300 grid, dot (1, 2) is
            // at x = 300 * 1.5 / 3 = 150 and y = 300 * 2.5 / 3 = 250.
            fun at(dot: Pair<Int, Int>) = Offset(width * (dot.first + 0.5f) / 3, height * (dot.second + 0.5f) / 3)
            // One press, a move to each following dot, then a release, so the whole path is a
            // single stroke.
            down(at(dots.first()))
            dots.drop(1).forEach { moveTo(at(it)) }
            up()
        }
    }

    /**
     * More than one node may carry the continue text, so the first one is clicked.
     */
    private fun continueClick() =
        compose.onAllNodesWithText(app.getString(R.string.continue_tag)).onFirst().performClick()

    @Test
    fun aPinIsSetOnlyWhenTheConfirmationMatches() {
        val showDialog = showSetLockDialog(AppLockTypeIdentifiers.PIN)
        // The first field takes the PIN and the second takes its confirmation.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("1234")
        fields[1].performTextInput("1243")
        continueClick()
        // A differing confirmation shows the mismatch error, and the assertion below shows nothing
        // was stored.
        waitFor(R.string.enter_pin_not_match_error)
        assertNull(storedLock())

        // Only the confirmation is replaced; the first field still holds 1234.
        fields[1].performTextReplacement("1234")
        continueClick()
        // The lock is written asynchronously, so the test polls for it instead of reading it once.
        compose.waitUntil(10_000) { storedLock() != null }
        assertEquals(AppLockTypeIdentifiers.PIN.value to "1234", storedLock()!!.let { it.status to it.message })
        // After a successful set, the dialog's state is reset to a default SettingPageItemModel.
        assertEquals(SettingPageItemModel(), showDialog.value)
    }

    @Test
    fun aPatternIsSetOnlyWhenDrawnTheSameTwice() {
        // The first draw asks for the pattern again. A second draw that differs returns to the
        // first prompt and stores nothing.
        showSetLockDialog(AppLockTypeIdentifiers.PATTERN)
        draw(0 to 0, 1 to 0, 1 to 1, 1 to 2)
        waitFor(R.string.re_draw_pattern)
        draw(0 to 0, 1 to 0, 1 to 1, 2 to 2)
        waitFor(R.string.draw_pattern)
        assertNull(storedLock())

        // Two matching draws in a row set the pattern.
        draw(0 to 0, 1 to 0, 1 to 1, 1 to 2)
        draw(0 to 0, 1 to 0, 1 to 1, 1 to 2)
        compose.waitUntil(10_000) { storedLock() != null }
        // The dots (0,0), (1,0), (1,1), (1,2) are stored as "1258". That matches numbering the
        // dots 1 to 9 row by row from the top left: row * 3 + column + 1.
        assertEquals(AppLockTypeIdentifiers.PATTERN.value to "1258", storedLock()!!.let { it.status to it.message })
    }

    @Test
    @Config(application = NopoXApp::class)
    fun atTheAppsStartAStoredPinIsAskedForAndTheRightOneOpensTheApp() {
        runBlocking {
            // Terms are approved before launch, so the start goes on to the stored PIN lock.
            SwitchStatusValues.setTermsApproveStatus(1)
            SwitchStatusValues.setAppLockDate(AppLockTypeIdentifiers.PIN.value, "1234")
        }
        setOnline(app)
        // use closes the scenario when the block ends, taking the activity down.
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor(R.string.enter_nopox_pin)

            compose.onNode(hasSetTextAction()).performTextInput("1234")
            // First waits for the PIN prompt to go, then for the premium navigation label, which
            // shows the main screen opened.
            compose.waitUntil(10_000) { !shown(app.getString(R.string.enter_nopox_pin)) }
            waitFor(R.string.nav_premium)
        }
    }
}
