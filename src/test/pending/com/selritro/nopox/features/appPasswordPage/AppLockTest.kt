package com.selritro.nopox.features.appPasswordPage

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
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
import com.airbnb.mvrx.compose.mavericksViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.LocalEmailOutbox
import com.selritro.nopox.R
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.switchStatus.SwitchIdentifier
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.appPasswordPage.components.AppPasswordPageHome
import com.selritro.nopox.features.appPasswordPage.components.SetPinPageContent
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AppLockTypeIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The app lock: setting a PIN or a pattern in the blocker's dialog, the lock page at the app's
 * start and as the settings gate, forgot PIN, the fingerprint link.
 */
@RunWith(AndroidJUnit4::class)
class AppLockTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun freshInstall() {
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(id: Int) = compose.waitUntil(10_000) { shown(app.getString(id)) }

    private fun storedLock() = runBlocking { SwitchStatusValues.getAppLockSwitchData() }

    /** BiometricPrompt needs an AppCompatActivity as host, as MainActivity is. */
    private fun host(content: @Composable () -> Unit) {
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().setContent { content() }
    }

    /** The blocker's app-lock card opens the dialog with the chosen type and the lock's key. */
    private fun setLockDialog(type: AppLockTypeIdentifiers) = mutableStateOf(
        SettingPageItemModel(
            title = app.getString(R.string.set_app_lock_card_title),
            numberValue = type.value,
            valueStoreKeyFirst = SwitchIdentifier.SET_APP_LOCK.value,
            customMessage = "protection|set"
        )
    ).also { showDialog -> host { SetPinPageContent(showDialog, mavericksViewModel()) } }

    /** Draws through the pattern grid's dots, given as (column, row) from the top left. */
    private fun draw(vararg dots: Pair<Int, Int>) = compose.onNodeWithTag("ComposeLock").performTouchInput {
        fun at(dot: Pair<Int, Int>) = Offset(width * (dot.first + 0.5f) / 3, height * (dot.second + 0.5f) / 3)
        down(at(dots.first()))
        dots.drop(1).forEach { moveTo(at(it)) }
        up()
    }

    private val pattern1258 = arrayOf(0 to 0, 1 to 0, 1 to 1, 1 to 2)

    @Test
    fun aPinIsSetOnlyWhenTheConfirmationMatches() {
        val showDialog = setLockDialog(AppLockTypeIdentifiers.PIN)
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("1234")
        fields[1].performTextInput("1243")
        compose.onAllNodesWithText(app.getString(R.string.continue_tag)).onFirst().performClick()
        waitFor(R.string.enter_pin_not_match_error)
        assertNull(storedLock())

        fields[1].performTextReplacement("1234")
        compose.onAllNodesWithText(app.getString(R.string.continue_tag)).onFirst().performClick()
        compose.waitUntil(10_000) { storedLock() != null }
        assertEquals(AppLockTypeIdentifiers.PIN.value to "1234", storedLock()!!.let { it.status to it.message })
        assertEquals(SettingPageItemModel(), showDialog.value)
    }

    @Test
    fun aPatternIsSetOnlyWhenDrawnTheSameTwice() {
        setLockDialog(AppLockTypeIdentifiers.PATTERN)
        draw(*pattern1258)
        waitFor(R.string.re_draw_pattern)
        draw(0 to 0, 1 to 0, 1 to 1, 2 to 2)
        waitFor(R.string.draw_pattern)
        assertNull(storedLock())

        draw(*pattern1258)
        draw(*pattern1258)
        compose.waitUntil(10_000) { storedLock() != null }
        assertEquals(AppLockTypeIdentifiers.PATTERN.value to "1258", storedLock()!!.let { it.status to it.message })
    }

    @Test
    fun atTheAppsStartAStoredPinIsAskedForAndOnlyTheRightOneOpensTheApp() {
        runBlocking {
            SwitchStatusValues.setTermsApproveStatus(1)
            SwitchStatusValues.setAppLockDate(AppLockTypeIdentifiers.PIN.value, "1234")
        }
        val connectivityManager = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
        ActivityScenario.launch(MainActivity::class.java)
        waitFor(R.string.enter_nopox_pin)

        compose.onNode(hasSetTextAction()).performTextInput("1243")
        waitFor(R.string.enter_wrong_nopox_pin_error)
        assertTrue(shown(app.getString(R.string.enter_nopox_pin)))

        compose.onNode(hasSetTextAction()).performTextReplacement("1234")
        compose.waitUntil(10_000) { !shown(app.getString(R.string.enter_nopox_pin)) }
        waitFor(R.string.nav_premium)
    }

    @Test
    fun aStoredPatternRefusesAnotherOneAndOpensWithItself() {
        runBlocking { SwitchStatusValues.setAppLockDate(AppLockTypeIdentifiers.PATTERN.value, "1258") }
        var result: Boolean? = null
        host { AppPasswordPageHome(isSuccess = { result = it }) }
        waitFor(R.string.enter_your_pattern)

        draw(0 to 0, 1 to 0, 2 to 0, 2 to 1)
        waitFor(R.string.wrong_pattern)
        assertNull(result)

        draw(*pattern1258)
        compose.waitUntil(10_000) { result == true }
    }

    @Test
    fun forgotPinMailsATemporaryPinToTheUserThatOpensTheLock() {
        runBlocking {
            SwitchStatusValues.setAppLockDate(AppLockTypeIdentifiers.PIN.value, "1234")
        }
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("user@example.com", "secret-1")
        var result: Boolean? = null
        host { AppPasswordPageHome(isSuccess = { result = it }) }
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
        runBlocking {
            SwitchStatusValues.setAppLockDate(AppLockTypeIdentifiers.PIN.value, "1234")
            SwitchStatusValues.setTouchIdSwitchStatus(1)
        }
        val biometrics = Shadow.extract<ShadowBiometricManager>(
            app.getSystemService(android.hardware.biometrics.BiometricManager::class.java)
        )
        biometrics.setCanAuthenticate(false)
        host { AppPasswordPageHome(isSuccess = {}) }
        waitFor(R.string.enter_nopox_pin)
        assertFalse(shown(app.getString(R.string.use_touch_id)))

        biometrics.setCanAuthenticate(true)
        host { AppPasswordPageHome(isSuccess = {}) }
        waitFor(R.string.use_touch_id)
    }
}
