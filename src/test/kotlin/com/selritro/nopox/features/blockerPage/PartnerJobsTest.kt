/*
 * Drives MainActivity on Robolectric through the Compose test rule, as a signed-in, online user
 * with the accessibility service on, and checks what each partner flow leaves in the stores.
 * signedInOnline empties the database before every test and marks terms and the intro paywall as
 * done. start then stores the partner type with the porn blocker on and launches the activity.
 * Each test taps and types through the blocker tab, then reads SwitchStatusValues,
 * PendingRequestValues, the mails recorded by LocalEmailOutbox and the work enqueued with
 * WorkManager. A partner's answer is fed in by calling
 * MyFirebaseMessagingService.onMessageReceived with the data a push would carry.
 */
package com.selritro.nopox.features.blockerPage

import android.app.Application
import android.content.ComponentName
import android.provider.Settings
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.android.billingclient.api.LocalPlayStore
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.LocalEmailOutbox
import com.google.firebase.messaging.RemoteMessage
import com.selritro.nopox.R
import com.selritro.nopox.installLauncherApp
import com.selritro.nopox.setOnline
import com.selritro.nopox.commons.utils.firebaseUtils.MyFirebaseMessagingService
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.pendingRequests.PendingRequestItemModel
import com.selritro.nopox.database.pendingRequests.PendingRequestValues
import com.selritro.nopox.database.switchStatus.SwitchIdentifier
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.RedirectUrlAppTypeIdentifiers
import com.selritro.nopox.features.blockerPage.service.MyAccessibilityService
import com.selritro.nopox.features.mainActivityPage.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The accountability partner's jobs from the blocker tab, as a signed-in user taps them: the
 * real-friend e-mail, requests to a real friend / time delay / long sentence when a protection is
 * turned off, the request history, and the custom block-screen message.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class PartnerJobsTest {

    /**
     * An empty rule starts no activity itself; each test launches MainActivity through
     * ActivityScenario in start.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val pornBlocker get() = text(R.string.porn_blocker_card_title)

    private fun text(id: Int) = app.getString(id)
    /**
     * True when any node in the merged tree shows exactly this text.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(15_000) { shown(text) }
    /**
     * Polls a suspend store read; runBlocking on the IO dispatcher keeps the Room queries off the
     * test's thread.
     */
    private fun waitUntil(check: suspend () -> Boolean) = compose.waitUntil(15_000) { runBlocking(Dispatchers.IO) { check() } }
    /**
     * onLast clicks the last match, so a text that appears more than once does not make the lookup
     * fail, as onNode would.
     */
    private fun tap(text: String) = compose.onAllNodesWithText(text).onLast().performClick()
    /**
     * Replaces, rather than appends to, the text of the field-th editable node in tree order;
     * field 1 is the second input, such as the e-mail confirmation.
     */
    private fun type(text: String, field: Int = 0) = compose.onAllNodes(hasSetTextAction())[field].performTextReplacement(text)

    @Before
    fun signedInOnline() {
        // Runs before anything is launched, so a Compose dispatch left stuck by an earlier test
        // class cannot keep this screen from going idle.
        resumeComposeMainDispatcher()
        // clearAllTables must not run on the main thread. Marking terms and the intro paywall as
        // done lets the launch reach the tabs, which start waits for.
        runBlocking(Dispatchers.IO) {
            AppDatabase.getInstance().clearAllTables()
            SwitchStatusValues.setTermsApproveStatus(1)
            SwitchStatusValues.setIsIntroPremiumPageActionDoneStatus(1)
        }
        setOnline(app)
        // The accessibility service is on, so its permission page does not cover the blocker tab.
        Settings.Secure.putString(
            app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            ComponentName(app, MyAccessibilityService::class.java).flattenToString()
        )
        // Creating the account also signs it in with FirebaseAuth, so the flows below see a
        // signed-in user.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("me@example.com", "secret1")
    }

    /** Starts the app on the blocker tab with the given partner and the porn blocker on. */
    private fun start(partner: AccountabilityPartnerTypeIdentifiers, premium: Boolean = false, friend: String = "") {
        if (premium) {
            // a lifetime purchase the store already holds; billing then stores premium
            LocalPlayStore.approvePayments(true)
            LocalPlayStore.buy(LocalPlayStore.catalog.first())
        }
        // Stored before launch, so the first drawn cards already show this partner and an active
        // porn blocker; friend is the stored real-friend address and stays empty for other
        // partners.
        runBlocking(Dispatchers.IO) {
            SwitchStatusValues.setPornBlockSwitchStatus(1)
            SwitchStatusValues.setAccountabilityPartnerTypeStatus(partner.value, friend)
        }
        ActivityScenario.launch(MainActivity::class.java)
        // The long-sentence card's title appearing is taken to mean the blocker tab has been
        // drawn.
        waitFor(text(R.string.long_sentence_card_title))
    }

    /**
     * Scrolls the first scrollable node until a node with this title is composed and in view.
     */
    private fun scrollTo(title: String) =
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(title))

    private fun tapTab(card: String, label: String) {
        scrollTo(card)
        // The clickable label must be a child of a node holding the card's text, so a tab with the
        // same label on another card is not hit; onNode fails if more than one node matches.
        compose.onNode(hasClickAction() and hasText(label) and hasParent(hasText(card))).performClick()
    }

    private fun turnOffPornBlocker() {
        scrollTo(pornBlocker)
        // start stored the blocker as on, so this click asks to turn it off; what happens next
        // depends on the partner type.
        compose.onNode(isToggleable() and hasParent(hasText(pornBlocker))).performClick()
    }

    /**
     * Reads every stored request and filters in memory, so cancelled and approved rows are kept as
     * well as pending ones.
     */
    private suspend fun requests(identifier: PartnerPendingRequestIdentifier) =
        PendingRequestValues.getAllData().filter { it.requestIdentifier == identifier.value }

    /** The partner's answer as it comes back: by push, for a request the partner was mailed. */
    private fun friendAnswers(request: PendingRequestItemModel, approve: Boolean) {
        // Calls the handler on a directly built service instead of through a real push; push data
        // values are strings, so isApprove is sent as the text true or false.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("nopox@fcm.googleapis.com").setData(
                mapOf(
                    "flag" to MyFirebaseMessagingService.NotificationFlags.NOTIFICATION_FLAG_PARTNER_APPROVE_REJECT,
                    "requestKey" to request.key,
                    "isApprove" to approve.toString()
                )
            ).build()
        )
    }

    @Test
    fun aRealFriendsEmailIsMailedARequestAndBecomesThePartnerOnceTheFriendApproves() {
        start(AccountabilityPartnerTypeIdentifiers.NONE, premium = true)
        // The real-friend card's Disable tab starts setting a partner; the page asks for the
        // address twice.
        tapTab(text(R.string.real_friend), text(R.string.disable))
        waitFor(text(R.string.enter_email_address_hint))
        type("friend@example.com", 0)
        // A different confirmation must be refused with the mismatch error before the corrected
        // one goes through.
        type("other@example.com", 1)
        tap(text(R.string.continue_tag))
        waitFor(text(R.string.enter_email_address_not_match_error))
        type("friend@example.com", 1)
        tap(text(R.string.continue_tag))

        // The outgoing mail is the first sign that the request was filed.
        compose.waitUntil(15_000) { LocalEmailOutbox.sent().isNotEmpty() }
        val request = runBlocking(Dispatchers.IO) { requests(PartnerPendingRequestIdentifier.SET_REAL_FRIEND).single() }
        assertEquals("friend@example.com", LocalEmailOutbox.sent().last().to)
        // The mail body carries the request key, which the partner's answer returns as requestKey.
        assertTrue(LocalEmailOutbox.sent().last().body.contains(request.key))
        // Until the friend answers, the stored partner stays NONE.
        assertEquals(AccountabilityPartnerTypeIdentifiers.NONE.value, runBlocking(Dispatchers.IO) { SwitchStatusValues.getAccountabilityPartnerTypeStatus() })

        friendAnswers(request, approve = true)
        // Approval by push switches the stored partner type to REAL_FRIEND and keeps the mailed
        // address as the friend's e-mail.
        waitUntil { SwitchStatusValues.getAccountabilityPartnerTypeStatus() == AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value }
        assertEquals("friend@example.com", runBlocking(Dispatchers.IO) { SwitchStatusValues.getRealFriendEmail() })
        // the card shows the friend, with a Remove tab
        waitFor("friend@example.com")
        assertTrue(shown(text(R.string.remove)))
    }

    @Test
    fun withARealFriendTurningAProtectionOffMailsTheFriendAndACancelledRequestKeepsItOn() {
        // friend is passed so the request mail has a stored address to go to.
        start(AccountabilityPartnerTypeIdentifiers.REAL_FRIEND, friend = "friend@example.com")
        turnOffPornBlocker()

        // With a real friend, the off tap sends a mail instead of changing the switch.
        compose.waitUntil(15_000) { LocalEmailOutbox.sent().isNotEmpty() }
        val mail = LocalEmailOutbox.sent().last()
        assertEquals("friend@example.com", mail.to)
        assertTrue(mail.body.contains(text(R.string.pending_request_turn_off_porn_blocker)))
        // The card lists the request; its close icon cancels it.
        waitFor(text(R.string.pending_request_turn_off_porn_blocker))
        // (after the card's switch and info icon)
        compose.onAllNodes(hasClickAction() and hasParent(hasText(text(R.string.pending_request_turn_off_porn_blocker)))).onLast().performClick()
        // Cancelling keeps the row and only sets its approval type to CANCEL, so single() still
        // finds it.
        waitUntil { requests(PartnerPendingRequestIdentifier.TURN_OFF_PORN_BLOCKER).single().approvalType == PartnerApprovalTypeIdentifier.CANCEL.value }

        // A late approval of the cancelled request changes nothing.
        friendAnswers(runBlocking(Dispatchers.IO) { requests(PartnerPendingRequestIdentifier.TURN_OFF_PORN_BLOCKER).single() }, approve = true)
        // The switch stays on and the row keeps CANCEL, so an answer to a cancelled request is
        // expected to change nothing.
        assertTrue(runBlocking(Dispatchers.IO) { SwitchStatusValues.getPornBlockerSwitchStatus() })
        assertEquals(PartnerApprovalTypeIdentifier.CANCEL.value, runBlocking(Dispatchers.IO) { requests(PartnerPendingRequestIdentifier.TURN_OFF_PORN_BLOCKER).single() }.approvalType)
    }

    @Test
    fun withATimeDelayTheProtectionGoesOffOnlyWhenTheDelayHasPassed() {
        // The synchronous test WorkManager is set up before launch, so the work the app enqueues
        // goes to it and the test driver can release that work.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        start(AccountabilityPartnerTypeIdentifiers.TIME_DELAY)
        turnOffPornBlocker()

        waitUntil { requests(PartnerPendingRequestIdentifier.TURN_OFF_PORN_BLOCKER).isNotEmpty() }
        val request = runBlocking(Dispatchers.IO) { requests(PartnerPendingRequestIdentifier.TURN_OFF_PORN_BLOCKER).single() }
        // The work is tagged with the request key, which links the stored row to its job.
        compose.waitUntil(15_000) { WorkManager.getInstance(app).getWorkInfosByTag(request.key).get().isNotEmpty() }
        // The delay is checked against 24 × 60 × 60 × 1000 = 86,400,000 ms, with 60,000 ms of
        // slack for the time between enqueueing and the check.
        val work = WorkManager.getInstance(app).getWorkInfosByTag(request.key).get().single()
        // the default delay the card shows: 24 hours
        assertEquals(24 * 60 * 60 * 1000.0, work.initialDelayMillis.toDouble(), 60_000.0)
        // While the delay runs, the protection stays on.
        assertTrue(runBlocking(Dispatchers.IO) { SwitchStatusValues.getPornBlockerSwitchStatus() })

        // Marks the delay as passed so the synchronous executor runs the work at once; the test
        // then expects the blocker off and the request approved.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(work.id)
        waitUntil { !SwitchStatusValues.getPornBlockerSwitchStatus() }
        assertEquals(PartnerApprovalTypeIdentifier.APPROVE.value, runBlocking(Dispatchers.IO) { PendingRequestValues.getPendingRequestByKey(request.key) }!!.approvalType)
    }

    @Test
    fun withATimeDelayAnAppPickedForTheRedirectBecomesTheRedirectWhenTheDelayHasPassed() {
        // Installs a launchable app so the redirect picker has an entry with this label.
        installLauncherApp(app, "org.alpha.notes", "Alpha Notes")
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Premium with a time-delay partner: picking an app files a request instead of storing the
        // choice at once.
        start(AccountabilityPartnerTypeIdentifiers.TIME_DELAY, premium = true)
        scrollTo(text(R.string.custom_redirect_url_card_title))
        tap(text(R.string.custom_redirect_app_tag))
        waitFor("Alpha Notes")
        tap("Alpha Notes")

        // The pick files a SET_CUSTOM_REDIRECT_URL_APP request, whose work is released the same
        // way as in the test above.
        waitUntil { requests(PartnerPendingRequestIdentifier.SET_CUSTOM_REDIRECT_URL_APP).isNotEmpty() }
        val request = runBlocking(Dispatchers.IO) { requests(PartnerPendingRequestIdentifier.SET_CUSTOM_REDIRECT_URL_APP).single() }
        compose.waitUntil(15_000) { WorkManager.getInstance(app).getWorkInfosByTag(request.key).get().isNotEmpty() }
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(WorkManager.getInstance(app).getWorkInfosByTag(request.key).get().single().id)
        // The stored redirect must be of the APP type, with the package name as its message;
        // comparing a pair checks both at once, and a null record never matches.
        waitUntil { SwitchStatusValues.getRedirectUrlOrAppData()?.let { it.status to it.message } == RedirectUrlAppTypeIdentifiers.APP.value to "org.alpha.notes" }
    }

    @Test
    fun withALongSentenceAWrongSentenceIsRefusedAndTheRightOneTurnsTheProtectionOff() {
        // The partner's sentence is stored first; the prompt shows it for the user to retype.
        runBlocking(Dispatchers.IO) { SwitchStatusValues.setSwitchStatusItemAny(1, "I will stay on track today", SwitchIdentifier.LONG_SENTENCE_MESSAGE.value) }
        start(AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE)
        turnOffPornBlocker()

        waitFor("I will stay on track today")
        // A wrong sentence brings up the mismatch error, and the blocker stays on.
        type("I will give up today")
        tap(text(R.string.continue_tag))
        waitFor(text(R.string.enter_long_sentence_not_match_error))
        assertTrue(runBlocking(Dispatchers.IO) { SwitchStatusValues.getPornBlockerSwitchStatus() })

        // Lower case and a trailing space are still accepted, so the comparison must ignore case
        // and trailing whitespace.
        type("i will stay on track today ")
        tap(text(R.string.continue_tag))
        waitUntil { !SwitchStatusValues.getPornBlockerSwitchStatus() }
        // On this path the request is recorded as approved at once instead of being left pending.
        waitUntil { requests(PartnerPendingRequestIdentifier.TURN_OFF_PORN_BLOCKER).single().approvalType == PartnerApprovalTypeIdentifier.APPROVE.value }
    }

    @Test
    fun theRequestHistoryListsEveryRequestWithItsCounts() {
        runBlocking(Dispatchers.IO) {
            // Keys are the current time minus i seconds, so the three rows get distinct keys. The
            // first row is a pending turn-off request, and the other two are approved time-delay
            // requests.
            listOf(PartnerApprovalTypeIdentifier.PENDING, PartnerApprovalTypeIdentifier.APPROVE, PartnerApprovalTypeIdentifier.APPROVE)
                .forEachIndexed { i, status ->
                    PendingRequestValues.insertPendingRequestValuesLocal(
                        PendingRequestItemModel(
                            key = (System.currentTimeMillis() - i * 1000).toString(), approvalType = status.value,
                            requestIdentifier = (if (i == 0) PartnerPendingRequestIdentifier.TURN_OFF_PORN_BLOCKER else PartnerPendingRequestIdentifier.SET_TIME_DELAY).value,
                            apType = AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value
                        )
                    )
                }
        }
        start(AccountabilityPartnerTypeIdentifiers.TIME_DELAY)
        // Tapping the history card's title opens its page.
        scrollTo(text(R.string.protective_mode_request_history_card_title))
        tap(text(R.string.protective_mode_request_history_card_title))

        waitFor(text(R.string.total_tag))
        // Total 3, Pending 1, Approve 2, Cancel 0
        listOf("3", "1", "2", "0").forEach { assertTrue(it, shown(it)) }
        // Both request kinds appear under their titles.
        assertTrue(shown(text(R.string.pending_request_turn_off_porn_blocker)))
        assertTrue(shown(text(R.string.pending_request_set_time_delay)))
    }

    @Test
    fun theBlockScreenMessagePageStoresTheMessage() {
        start(AccountabilityPartnerTypeIdentifiers.NONE, premium = true)
        // The message card's Disable tab opens the message page.
        tapTab(text(R.string.blocked_screen_message_card_title), text(R.string.disable))
        // Waits for the page's text field, which type's default index 0 then targets.
        compose.waitUntil(15_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        type("Stay strong, close this app")
        tap(text(R.string.continue_tag))

        // Saved with Continue; the stored message must equal the typed text exactly.
        waitUntil { SwitchStatusValues.getBlockScreenCustomMessage() == "Stay strong, close this app" }
        // the card's tab now reads Active
        val card = text(R.string.blocked_screen_message_card_title)
        // Matches only an Active label under the message card, so another card's Active tab cannot
        // satisfy the wait.
        compose.waitUntil(15_000) {
            compose.onAllNodes(hasText(text(R.string.active)) and hasParent(hasText(card))).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
