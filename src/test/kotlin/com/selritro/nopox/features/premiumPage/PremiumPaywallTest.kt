/*
 * Hosts the premium pages in compose tests and drives them as a user would. The tests check the
 * prices shown, closing, plan choice and buying. They also check the premium number that ends up
 * stored and the pages opened from a feature intent or a notification action. Pages are shown
 * under the theme with the activity's Mavericks view model, and `mainActivityViewModel` is kept so
 * tests can read the premium state that page used. Waits poll the semantics tree by text with
 * timeouts, because prices, billing answers and Firestore writes arrive asynchronously.
 */
package com.selritro.nopox.features.premiumPage

import com.selritro.nopox.features.blockerPage.resumeComposeMainDispatcher
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.airbnb.mvrx.compose.mavericksActivityViewModel
import com.android.billingclient.api.LocalPlayStore
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.selritro.nopox.R
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.premiumPage.components.IntroPurchasePage
import com.selritro.nopox.features.premiumPage.components.NopoXPremiumScreen
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers
import com.selritro.nopox.features.premiumPage.utils.PremiumPageUtils
import com.selritro.nopox.features.transparentPage.identifiers.TransparentPageOpenIdentifiers
import com.selritro.nopox.features.transparentPage.utils.TransparentPageUtils
import com.selritro.nopox.theme.NopoXTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * The paywalls over the billing stand-in (USD prices: lifetime $24.99, annual $14.99; every payment unpaid
 * unless a test approves payments): plans, closing, buying, the premium number billing decides, and the
 * pages opened from a feature or a notification.
 */
@RunWith(AndroidJUnit4::class)
class PremiumPaywallTest {

    /** The host activity of createComposeRule is in no manifest here: register it first. */
    @get:Rule(order = 0)
    val hostActivity = object : ExternalResource() {
        // Rule order 0 runs before the compose rule at order 1, so `ComponentActivity` is
        // resolvable when the compose rule starts it.
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }

    @get:Rule(order = 1)
    val compose = createComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var mainActivityViewModel: MainActivityViewModel

    @Before
    fun freshInstall() {
        resumeComposeMainDispatcher()
        // Emptied on IO before each test, so the premium number and intro flag begin unset.
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    }

    /** Hosted as the main screen hosts its pages: in the theme, over the activity's view model. */
    private fun show(page: @Composable (MainActivityViewModel) -> Unit) = compose.setContent {
        NopoXTheme {
            // Kept in the field so `isPremiumActive` reads the same view model the page was given.
            mainActivityViewModel = mavericksActivityViewModel()
            page(mainActivityViewModel)
        }
    }

    /**
     * A substring match, so a price counts even when it is part of a longer label.
     */
    private fun shown(text: String) =
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }

    /**
     * A DESTROYED scenario counts as closed. Otherwise the activity's own isFinishing flag is read
     * on its thread.
     */
    private fun waitUntilClosed(scenario: ActivityScenario<out Activity>) = compose.waitUntil(5_000) {
        // Starts true because a destroyed activity cannot be reached through onActivity.
        var finishing = true
        if (scenario.state != Lifecycle.State.DESTROYED) scenario.onActivity { finishing = it.isFinishing }
        finishing
    }

    private fun premiumNumber() = runBlocking { SwitchStatusValues.getIsPremiumActiveNumber() }

    /**
     * awaitState gives the view model's current state, so this reflects what the screen shows.
     */
    private fun isPremiumActive() = runBlocking { mainActivityViewModel.awaitState().isPremiumActive }

    // The paywall's close icon: the only clickable node with no text.
    private val closeIcon = hasClickAction() and SemanticsMatcher("has no text") { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().all { it.isEmpty() }
    }

    @Test
    fun introPaywallShowsTheStorePricesAndIsClosedForGood() {
        var closed = false
        show { IntroPurchasePage(it) { closed = true } }
        waitFor("$24.99")
        assertTrue(shown("$14.99"))

        compose.onNode(closeIcon).performClick()
        // Closing has to do both things: call the page's close callback and store the intro action
        // as done.
        compose.waitUntil(5_000) { closed && runBlocking { SwitchStatusValues.getIsIntroPremiumPageActionDoneStatus() } }
    }

    @Test
    fun aPremiumFeatureOpensTheFeaturePaywallOnItsPage() {
        // An intent asking the transparent page to show the premium page for the VPN feature.
        val intent = TransparentPageUtils.transParentActivity(
            TransparentPageOpenIdentifiers.SHOW_PREMIUM_PAGE, PremiumFeatureIdentifiers.VPN
        )
        val scenario = ActivityScenario.launch<ComponentActivity>(intent)
        waitFor("$24.99")
        // The VPN card's title shows that the paywall opened on the feature it was asked for.
        assertTrue(shown(app.getString(R.string.vpn_blocking_card_title)))

        compose.onNode(closeIcon).performClick()
        waitUntilClosed(scenario)
    }

    @Test
    fun eachPlanCardIsShownChosenAndBoughtUnpaidWhichLeavesPremiumOff() {
        show { IntroPurchasePage(it) }
        waitFor("$24.99")
        // the annual card, then the lifetime card chosen again; each shows its billing terms
        listOf(R.string.most_popular to R.string.annual_plan_purchase_terms,
            R.string.best_value to R.string.lifetime_plan_purchase_terms).forEach { (card, terms) ->
            val planCard = compose.onNode(hasClickAction() and hasText(app.getString(card), substring = true))
            // A width above 0 checks that the card is laid out, not just present in the tree.
            assertTrue(planCard.fetchSemanticsNode().size.width > 0)
            planCard.performClick()
            // Only the part of the terms text before "123" is matched, so the rest of that string
            // does not affect the wait.
            waitFor(app.getString(terms).substringBefore("123"))
            // On this page the continue button's label is matched in upper case.
            compose.onNodeWithText(app.getString(R.string.continue_tag).uppercase()).performClick()
            compose.waitForIdle()

            // With payments unapproved, the purchase stays unpaid: the stored number stays 0,
            // premium stays off and the paywall remains open.
            assertEquals(0L, premiumNumber())
            assertFalse(isPremiumActive())
            assertTrue(shown("$24.99"))
        }
    }

    @Test
    fun aPaidPurchaseTurnsPremiumOnAndIsKeptWithTheAccount() {
        // The signed-in uid names the Firestore document where the purchase record is expected.
        val uid = FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid
        // Approving payments here is what lets this test's purchase complete as paid, unlike the
        // other tests.
        LocalPlayStore.approvePayments(true)
        show { NopoXPremiumScreen() }
        waitFor("$24.99")
        // The page's loader takes every tap until the plans and features are in.
        compose.waitUntil(10_000) {
            // The wait ends when no node carries progress-bar semantics, that is, once the loader
            // is gone.
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().isEmpty()
        }
        compose.onNodeWithText(app.getString(R.string.continue_tag)).performClick()

        waitFor(app.getString(R.string.premium_active))
        // The purchase made through the default plan choice is expected to store 1000.
        assertEquals(1000L, premiumNumber())
        assertTrue(isPremiumActive())
        // The first purchase's record, written once premium is stored.
        compose.waitUntil(5_000) {
            // Exactly one document under PremiumInfo, so a purchase that writes its record twice
            // fails the wait.
            FirebaseFirestore.getInstance().document("NopoXUser/$uid").collection("PremiumInfo").get().result.count() == 1
        }
    }

    @Test
    fun aStoredPremiumNumberWithoutAPurchaseIsCleared() {
        // A premium number is stored with no purchase behind it, and the premium screen's billing
        // check is expected to reset it to 0.
        runBlocking { SwitchStatusValues.setPremiumStatus(1000) }
        show { NopoXPremiumScreen() }
        waitFor("$24.99")
        compose.waitUntil(5_000) { premiumNumber() == 0L }
        assertFalse(isPremiumActive())
    }

    @Test
    fun theFeatureNotificationsYesOpensTheIntroPaywall() {
        val notificationManager = app.getSystemService(NotificationManager::class.java)
        // The scheduler runs on an IO scope, and the wait below allows 5 seconds for it to post
        // two notifications.
        PremiumPageUtils.showPremiumFeatureNotificationEvery3hours(CoroutineScope(Dispatchers.IO))
        compose.waitUntil(5_000) { shadowOf(notificationManager).allNotifications.size == 2 }
        // Picks the notification that carries a Yes action and takes that action's pending intent.
        val yes = shadowOf(notificationManager).allNotifications
            .first { it.actions?.any { action -> action.title == app.getString(R.string.yes) } == true }
            .actions.first { it.title == app.getString(R.string.yes) }.actionIntent

        // The pending intent's saved intent is launched directly, as tapping Yes would launch it.
        val scenario = ActivityScenario.launch<ComponentActivity>(shadowOf(yes).savedIntent)
        waitFor("$24.99")
        // Opening the paywall this way is expected to clear every posted notification.
        assertTrue(shadowOf(notificationManager).allNotifications.isEmpty())

        compose.onNode(closeIcon).performClick()
        waitUntilClosed(scenario)
    }
}
