/*
 * Drives the schedule-duration page with Compose tests under Robolectric. One test presses
 * Continue with nothing typed and expects the error snackbar, with the duration and the closed
 * flag left alone. The other test types a number above the cap and expects the capped value and a
 * call to the close callback. Both tests read the outcome from the duration state and the closed
 * flag, the two values the page writes back.
 */
package com.selritro.nopox.commons.components

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selritro.nopox.features.blockerPage.components.AddStopMeScheduleDurationPageContent
import com.selritro.nopox.theme.NopoXTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The schedule-duration page is built from the shared parts: page title, text input, orange button
 * and snackbar, inside the app theme. A plain Application hosts it: the page needs nothing of the app's.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SharedComponentsTest {
    /** The host activity createComposeRule starts is in no manifest here: register it first. */
    @get:Rule(order = 0)
    val hostActivity = object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }

    /**
     * Order 1 makes this rule launch its host activity only after the order-0 rule has registered
     * that activity.
     */
    @get:Rule(order = 1)
    val compose = createComposeRule()

    /**
     * The page reads and writes this state. It starts at 0, so the rejected-entry test can show
     * that it was never changed.
     */
    private val duration = mutableStateOf(0)
    /**
     * Only the close lambda that showPage passes to the page sets this flag.
     */
    private var closed = false

    private fun showPage() = compose.setContent {
        NopoXTheme { AddStopMeScheduleDurationPageContent(duration) { closed = true } }
    }

    @Test
    fun aRejectedEntryShowsTheErrorInTheSnackbarAndKeepsThePageOpen() {
        showPage()
        compose.onNodeWithText("Schedule duration").assertExists()
        compose.onNodeWithText("Continue").performClick()
        compose.onNodeWithText("Please enter a valid number.").assertExists()
        assertEquals(0, duration.value)
        assertEquals(false, closed)
    }

    @Test
    fun anEntryAboveTheCapIsStoredCappedAndClosesThePage() {
        showPage()
        // Types 999 into the only node that has a set-text action. The page stores 720, the cap
        // the assertion below expects.
        compose.onNode(hasSetTextAction()).performTextInput("999")
        compose.onNodeWithText("Continue").performClick()
        // Lets the click's state writes settle before the plain fields are read outside Compose.
        compose.waitForIdle()
        assertEquals(720, duration.value)
        assertEquals(true, closed)
    }
}
