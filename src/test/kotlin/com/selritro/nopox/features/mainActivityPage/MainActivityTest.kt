package com.selritro.nopox.features.mainActivityPage

import com.selritro.nopox.features.blockerPage.resumeComposeMainDispatcher
import android.app.Application
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selritro.nopox.R
import com.selritro.nopox.setOnline
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.database.core.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * The start of the app as a user sees it: terms on a fresh install, then the landing page and its
 * tabs; the no-internet page while offline.
 */
@RunWith(AndroidJUnit4::class)
class MainActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private val noText = SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)

    private fun shown(id: Int) = compose.onAllNodesWithText(app.getString(id)).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(id: Int) = compose.waitUntil(20_000) { shown(id) }

    @Before
    fun freshInstall() {
        resumeComposeMainDispatcher()
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    }

    @Test
    fun freshInstallShowsTheTermsThenTheLandingPageWhoseTabsSwitchThePage() {
        setOnline(app, true)
        ActivityScenario.launch(MainActivity::class.java)
        waitFor(R.string.agree_terms_message)

        compose.onAllNodesWithText(app.getString(R.string.continue_tag)).onFirst().performClick()
        waitFor(R.string.nav_premium)
        assertTrue(runBlocking { SwitchStatusValues.getTermsApproveStatus() })
        // blocker (app name), streak, premium while not premium, profile
        listOf(R.string.app_name, R.string.streak, R.string.nav_premium, R.string.profile).forEach {
            assertTrue(app.getString(it), shown(it))
        }

        // While not premium, the intro paywall (its button says CONTINUE) comes up over the landing
        // page once billing has priced the plans: close it, as a user does (its close icon is the
        // last clickable without a text).
        val paywallButton = app.getString(R.string.continue_tag).uppercase()
        compose.waitUntil(20_000) { compose.onAllNodesWithText(paywallButton).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasClickAction() and noText).onLast().performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithText(paywallButton).fetchSemanticsNodes().isEmpty() }

        compose.onAllNodesWithText(app.getString(R.string.accessibility_on_skip)).onLast().performClick()
        // The blocker page shows no profile items; the profile tab does (its premium row first).
        assertTrue(!shown(R.string.premium_inactive))
        compose.onAllNodesWithText(app.getString(R.string.profile)).onFirst().performClick()
        waitFor(R.string.premium_inactive)
    }

    @Test
    fun withTheNetworkOffTheNoInternetPageShows() {
        setOnline(app, false)
        ActivityScenario.launch(MainActivity::class.java)
        waitFor(R.string.no_internet_error_message)
        assertTrue(shown(R.string.turn_on))
        assertTrue(!shown(R.string.agree_terms_message))
    }
}
