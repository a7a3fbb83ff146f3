package com.selritro.nopox.features.profilePage

import com.selritro.nopox.features.blockerPage.resumeComposeMainDispatcher
import android.app.Application
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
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
import com.google.firebase.auth.FirebaseAuth
import com.android.billingclient.api.LocalPlayStore
import com.selritro.nopox.R
import com.selritro.nopox.setOnline
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.pendingRequests.PendingRequestValues
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordIdentifier
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordListValues
import com.selritro.nopox.database.switchStatus.SwitchIdentifier
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * The profile tab as a user sees it, over the Firebase Auth and Firestore replacements.
 */
@RunWith(AndroidJUnit4::class)
class ProfilePageTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun text(id: Int) = app.getString(id)
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }
    private fun tap(text: String) = compose.onAllNodesWithText(text).onLast().performClick()

    @Before
    fun freshInstallOnline() {
        resumeComposeMainDispatcher()
        runBlocking(Dispatchers.IO) {
            AppDatabase.getInstance().clearAllTables()
            SwitchStatusValues.setTermsApproveStatus(1)
            SwitchStatusValues.setIsIntroPremiumPageActionDoneStatus(1)
        }
        setOnline(app)
    }

    private fun signIn(email: String) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1")
    }

    private var premiumOwned = false

    /** Premium as billing reports it: a paid purchase kept by the Play stand-in (test code only). */
    private fun ownPremium(productId: String = "25_lifetime") {
        premiumOwned = true
        LocalPlayStore.approvePayments(true)
        LocalPlayStore.buy(LocalPlayStore.catalog.first { it.productId == productId })
    }

    private var scenario: ActivityScenario<MainActivity>? = null

    /** The page's timers and listeners end with the activity, before the next test starts. */
    @After
    fun closeActivity() {
        scenario?.close()
    }

    private fun openProfile() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor(text(R.string.profile))
        // The blocker tab asks for the accessibility service first: skipped, as a user may.
        waitFor(text(R.string.accessibility_on_skip))
        tap(text(R.string.accessibility_on_skip))
        // Billing's answer takes the Premium tab out of the bar; a tap while the bar changes is lost.
        compose.waitUntil(10_000) { shown(text(R.string.nav_premium)) != premiumOwned }
        compose.onAllNodesWithText(text(R.string.profile)).onFirst().performClick()
        waitFor(text(R.string.backup))
    }

    @Test
    fun aSignedInPremiumUserSeesEmailAndPlan() {
        signIn("me@example.com")
        ownPremium("15_annual_premium")
        openProfile()
        waitFor("me@example.com")
        assertTrue(shown(text(R.string.premium_active)))
        assertTrue(shown(text(R.string.annual) + " " + text(R.string.plan)))
        assertTrue(shown(text(R.string.logout)))
        assertTrue(shown(text(R.string.delete_account)))
    }

    @Test
    fun aSignedOutUserHasNoAccountRowAndBackupAsksPremiumThenSignIn() {
        openProfile()
        assertTrue(shown(text(R.string.premium_inactive)))
        assertFalse(shown(text(R.string.logout)))

        // Backup is a premium feature.
        tap(text(R.string.backup))
        waitFor(text(R.string.premium_feature_error))
        assertFalse(shown(text(R.string.signup_using_email)))

        // With premium (bought, so that billing's next read keeps the stored number), a signed-out user is sent to sign in.
        ownPremium()
        runBlocking(Dispatchers.IO) { SwitchStatusValues.setPremiumStatus(1000) }
        waitFor(text(R.string.premium_active))
        // The paywall the first tap opened closes with premium on, and the tab bar loses its Premium tab: a tap
        // before both have settled is lost.
        compose.waitUntil(10_000) {
            !shown(text(R.string.nav_premium)) && compose.onAllNodesWithText("$24.99", substring = true).fetchSemanticsNodes().isEmpty()
        }
        tap(text(R.string.backup))
        waitFor(text(R.string.signup_using_email))
    }

    @Test
    fun backupThenRestoreBringsTheDataBackAfterALocalWipe() {
        val keywords = SelectedKeywordIdentifier.PORN_BLOCKER_BLOCK_LIST.value
        runBlocking(Dispatchers.IO) { SelectedKeywordListValues.insertSelectedKeyword(keywords, "casino") }
        signIn("backup@example.com")
        ownPremium()
        openProfile()

        tap(text(R.string.backup))
        compose.waitUntil(10_000) { runBlocking(Dispatchers.IO) { SwitchStatusValues.getLastBackUpCreatedTime() } != 0L }

        // The phone loses its keywords (premium stays: a wipe would take it away until billing gives it back, and a
        // tap while the tab bar and the page change with it is lost).
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance().selectedKeywordDao().deleteAll() }
        assertTrue(runBlocking(Dispatchers.IO) { SelectedKeywordListValues.getAllData() }.isEmpty())

        tap(text(R.string.restore))
        waitFor(text(R.string.data_restore_successfully))
        assertEquals(listOf("casino"), runBlocking(Dispatchers.IO) { SelectedKeywordListValues.getAllData() }.map { it.keyword })
    }

    /** A long-sentence partner: the request is approved once the sentence is typed. */
    private fun signedInWithALongSentencePartner(email: String) {
        signIn(email)
        ownPremium()
        runBlocking(Dispatchers.IO) {
            SwitchStatusValues.setAccountabilityPartnerTypeStatus(AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value)
            SwitchStatusValues.setSwitchStatusItemAny(1, "I will stay on track", SwitchIdentifier.LONG_SENTENCE_MESSAGE.value)
        }
        openProfile()
        waitFor(email)
    }

    private fun typeTheSentence() {
        waitFor("I will stay on track")
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("I will stay on track")
        // Continue sits below the fold of the page's list.
        compose.onAllNodes(hasScrollToNodeAction() and hasAnyDescendant(hasSetTextAction())).onLast()
            .performScrollToNode(hasText(text(R.string.continue_tag)))
        tap(text(R.string.continue_tag))
    }

    @Test
    fun logoutRunsOnceItsRequestIsApproved() {
        signedInWithALongSentencePartner("leaving@example.com")
        tap(text(R.string.logout))
        tap(text(R.string.logout).uppercase())

        // The request alone signs nobody out.
        compose.waitUntil(10_000) {
            runBlocking(Dispatchers.IO) { PendingRequestValues.getPendingRequestItem(PartnerPendingRequestIdentifier.LOG_OUT) }?.size == 1
        }
        assertNotNull(FirebaseInstanceUtil.firebaseUser())

        typeTheSentence()
        compose.waitUntil(10_000) { FirebaseInstanceUtil.firebaseUser() == null }
        compose.waitUntil(10_000) {
            runBlocking(Dispatchers.IO) { PendingRequestValues.getAllData() }.single().approvalType == PartnerApprovalTypeIdentifier.APPROVE.value
        }
    }

    @Test
    fun deleteAccountRunsOnceItsRequestIsApproved() {
        signedInWithALongSentencePartner("gone@example.com")
        tap(text(R.string.delete_account))
        tap(text(R.string.yes).uppercase())
        typeTheSentence()

        compose.waitUntil(10_000) { FirebaseInstanceUtil.firebaseUser() == null }
        // The account no longer exists.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("gone@example.com", "secret1").isSuccessful)
        assertNull(FirebaseInstanceUtil.firebaseUser())
    }
}
