/*
 * Renders the app picker over two launchable apps added to the package manager and checks what it
 * lists. Typing in the search field narrows the list, a tap hands back the app, click kind and
 * list type through the callback, and removing and re-adding the picker brings back the full list.
 * A rule chain does the setup before the compose rule starts its host activity. The
 * unsupported-browser list, which neither app fits, shows its empty-list message instead.
 */
package com.selritro.nopox.features.selectAppPage

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.airbnb.mvrx.Mavericks
import com.selritro.nopox.R
import com.selritro.nopox.installLauncherApp
import com.selritro.nopox.commons.components.appDisplay.data.LauncherAppsClickIdentifier
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.features.selectAppPage.components.SelectAppPageContent
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SelectAppPageContentTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Not a rule by itself: the chain below wraps it, so the setup runs before the host activity
     * starts.
     */
    private val compose = createComposeRule()

    // The compose host activity and two launchable apps, registered before the host starts.
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            // App context, Mavericks, the host activity and both apps are all set up before
            // `base.evaluate()` runs the compose rule and the test.
            override fun evaluate() {
                app.injectAsAppCtx()
                Mavericks.initialize(app)
                val pm = shadowOf(app.packageManager)
                pm.addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                installLauncherApp(app, "org.alpha.notes", "Alpha Notes")
                installLauncherApp(app, "org.beta.chat", "Beta Chat")
                base.evaluate()
            }
        }
    }).around(compose)

    /**
     * Polls the semantics tree for up to 10 seconds, since the app list loads asynchronously.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun listsInstalledAppsSearchNarrowsThemAndAPickIsHandedBackThenReopenedListsThemAgain() {
        var picked: Triple<DisplayAppsItemModel?, LauncherAppsClickIdentifier, SelectedAppListIdentifier>? = null
        // Toggling this removes the picker from the composition and adds it back, dropping any
        // remembered search text.
        val isOpen = mutableStateOf(true)
        compose.setContent {
            if (isOpen.value) {
                // The lambda's `app` parameter hides the class's `app` field inside this block.
                SelectAppPageContent(listType = SelectedAppListIdentifier.BLOCK_APPS) { app, click, type -> picked = Triple(app, click, type) }
            }
        }
        waitForText("Alpha Notes")
        compose.onNodeWithText("Beta Chat").assertExists()

        // "alp" matches Alpha Notes, and the wait below requires Beta Chat to disappear from the
        // list.
        compose.onNode(hasSetTextAction()).performTextInput("alp")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Beta Chat").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Alpha Notes").performClick()

        // Waiting for idle lets the click callback run before `picked` is read.
        compose.waitForIdle()
        assertEquals("org.alpha.notes", picked!!.first!!.packageName)
        assertEquals(LauncherAppsClickIdentifier.SHORT_CLICK, picked!!.second)
        assertEquals(SelectedAppListIdentifier.BLOCK_APPS, picked!!.third)

        // the picker closed and opened again lists the apps with no search typed
        isOpen.value = false
        // The picker has to leave the composition before it is shown again, or its remembered
        // state would survive.
        compose.waitForIdle()
        isOpen.value = true
        // Both apps are listed again, showing that the earlier search did not carry over.
        waitForText("Beta Chat")
        compose.onNodeWithText("Alpha Notes").assertExists()
    }

    @Test
    fun unsupportedBrowserListWithNoBrowserShowsItsMessage() {
        compose.setContent {
            // Neither installed app belongs on this list, so the picker shows its empty-list error
            // message.
            SelectAppPageContent(listType = SelectedAppListIdentifier.WHITELIST_UNSUPPORTED_BROWSER) { _, _, _ -> }
        }
        waitForText(app.getString(R.string.unsupported_browser_empty_error))
        // The launcher app is absent, so the message is not shown alongside other entries.
        compose.onNodeWithText("Alpha Notes").assertDoesNotExist()
    }
}
