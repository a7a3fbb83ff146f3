package com.selritro.nopox.features.appPasswordPage

import com.selritro.nopox.features.blockerPage.resumeComposeMainDispatcher
import android.app.Application
import android.content.ComponentName
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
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
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.LocalEmailOutbox
import com.selritro.nopox.R
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.appPasswordPage.components.AppPasswordPageHome
import com.selritro.nopox.features.blockerPage.identifiers.AppLockTypeIdentifiers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import splitties.init.injectAsAppCtx

/**
 * The lock page (as MainActivity's start and the blocker's app-lock settings show it) over a stored
 * PIN or pattern: wrong entries refused, the right one accepted, forgot PIN, the fingerprint link.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AppLockPageTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private var result: Boolean? = null

    private val pages = mutableListOf<ActivityController<AppCompatActivity>>()

    @Before
    fun freshInstall() {
        resumeComposeMainDispatcher()
        // What the app's start (NopoXApp) does before any page shows.
        app.injectAsAppCtx()
        // Robolectric binds a service to a null binder: Firebase Sessions (started with Crashlytics) would then
        // fail on a background thread when the page's activity resumes, and Crashlytics would end the JVM.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, "com.google.firebase.sessions.SessionLifecycleService"),
            Messenger(Handler(Looper.getMainLooper())).binder
        )
        FirebaseApp.initializeApp(app)
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    }

    /**
     * Compose's main-thread dispatcher is static: a dispatch still queued when Robolectric resets the main looper
     * (a text cursor's blink, a coroutine resuming) would never run, and every later test would wait on it.
     */
    @After
    fun closePages() {
        pages.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(id: Int) = compose.waitUntil(10_000) { shown(app.getString(id)) }

    /** BiometricPrompt needs an AppCompatActivity as host, as MainActivity is. */
    private fun showLockPage(type: AppLockTypeIdentifiers, secret: String) {
        runBlocking { SwitchStatusValues.setAppLockDate(type.value, secret) }
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { pages.add(it) }
        page.get().setContent { AppPasswordPageHome(isSuccess = { result = it }) }
    }

    /** Draws through the pattern grid's dots, given as (column, row) from the top left. */
    private fun draw(vararg dots: Pair<Int, Int>) {
        compose.onNodeWithTag("ComposeLock").performTouchInput {
            fun at(dot: Pair<Int, Int>) = Offset(width * (dot.first + 0.5f) / 3, height * (dot.second + 0.5f) / 3)
            down(at(dots.first()))
            dots.drop(1).forEach { moveTo(at(it)) }
            up()
        }
    }

    @Test
    fun aStoredPinRefusesAnotherAndOpensWithItself() {
        showLockPage(AppLockTypeIdentifiers.PIN, "1234")
        waitFor(R.string.enter_nopox_pin)

        compose.onNode(hasSetTextAction()).performTextInput("1243")
        waitFor(R.string.enter_wrong_nopox_pin_error)
        assertNull(result)

        compose.onNode(hasSetTextAction()).performTextReplacement("1234")
        compose.waitUntil(10_000) { result == true }
    }

    @Test
    fun aStoredPatternRefusesAnotherAndOpensWithItself() {
        showLockPage(AppLockTypeIdentifiers.PATTERN, "1258")
        waitFor(R.string.enter_your_pattern)

        draw(0 to 0, 1 to 0, 2 to 0, 2 to 1)
        waitFor(R.string.wrong_pattern)
        assertNull(result)

        draw(0 to 0, 1 to 0, 1 to 1, 1 to 2)
        compose.waitUntil(10_000) { result == true }
    }

    @Test
    fun forgotPinMailsTheUserATemporaryPinThatOpensTheLock() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("user@example.com", "secret-1")
        showLockPage(AppLockTypeIdentifiers.PIN, "1234")
        waitFor(R.string.enter_nopox_pin)
        compose.onNode(hasSetTextAction()).performTextInput("1111")
        waitFor(R.string.forgot_pin)

        compose.onAllNodesWithText(app.getString(R.string.forgot_pin)).onFirst().performClick()
        compose.waitUntil(10_000) {
            shown(app.getString(R.string.forgot_pin_send_mail_message).replace("123", "user@example.com"))
        }
        val mail = LocalEmailOutbox.sent().last()
        assertEquals("user@example.com", mail.to)
        assertNull(result)

        compose.onNode(hasSetTextAction()).performTextReplacement(Regex("\\d{4}").find(mail.body)!!.value)
        compose.waitUntil(10_000) { result == true }
    }

    @Test
    fun theFingerprintLinkShowsOnlyWhereTheDeviceOffersBiometrics() {
        runBlocking { SwitchStatusValues.setTouchIdSwitchStatus(1) }
        val biometrics = Shadow.extract<ShadowBiometricManager>(
            app.getSystemService(android.hardware.biometrics.BiometricManager::class.java)
        )
        // The pattern page shows once the stored lock (and the fingerprint switch before it) is read.
        biometrics.setCanAuthenticate(false)
        showLockPage(AppLockTypeIdentifiers.PATTERN, "1258")
        waitFor(R.string.enter_your_pattern)
        assertFalse(shown(app.getString(R.string.use_touch_id)))

        biometrics.setCanAuthenticate(true)
        showLockPage(AppLockTypeIdentifiers.PATTERN, "1258")
        waitFor(R.string.use_touch_id)
    }
}
