/*
 * Walks MainActivity from a signed-out premium start to the sign-in page, then runs the email
 * sign-up, email login, password reset and Google sign-in flows there. The helpers resolve string
 * resources, poll the semantics tree for a text, tap a labelled node, and replace the text of the
 * n-th editable field. Setup runs before each test: it clears the database, sets two switch
 * values, buys a catalog product, launches the activity and taps through to the page. Results are
 * read from LocalEmailOutbox and FirebaseInstanceUtil.firebaseUser(), and a finished sign-in is
 * seen as a new start of MainActivity.
 */
package com.selritro.nopox.features.signinSignupPage

import com.selritro.nopox.features.blockerPage.resumeComposeMainDispatcher
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.LocalEmailOutbox
import com.android.billingclient.api.LocalPlayStore
import com.selritro.nopox.R
import com.selritro.nopox.setOnline
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.mainActivityPage.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * Sign-in as a user reaches it: a premium user who is signed out taps Backup on the profile tab and
 * gets the sign-in page. Accounts live in the Firebase Auth replacement, mails in its Functions
 * replacement's outbox; a finished sign-in restarts the main activity.
 */
@RunWith(AndroidJUnit4::class)
class SignInSignUpPageTest {

    /**
     * The rule launches no activity of its own. Each test's activity comes from ActivityScenario
     * in setup, so the rule is only used to find and act on nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun text(id: Int) = app.getString(id)
    /**
     * fetchSemanticsNodes gives an empty list when nothing matches, so an absent text reads as
     * false instead of failing the test, and this can be polled inside waitUntil.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * If the text has not appeared after 10 seconds, waitUntil throws ComposeTimeoutException and
     * the test fails there.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }
    /**
     * Of all nodes carrying the text, the last in tree order gets the click, so a label that
     * appears twice is tapped on its later node. With no match, onLast fails.
     */
    private fun tap(text: String) = compose.onAllNodesWithText(text).onLast().performClick()
    /**
     * Fields are counted from zero in tree order over every node that accepts text. On the
     * create-account page 0 is the address and 1 and 2 are the password and its repeat; see the
     * reset test for a higher index.
     */
    private fun type(field: Int, value: String) = compose.onAllNodes(hasSetTextAction())[field].performTextReplacement(value)

    /**
     * Waits for the sign-in to end as the pages end it: the main activity started again. The main
     * looper is run on each pass, as the auth results are delivered there.
     */
    private fun waitForRestart() = compose.waitUntil(10_000) {
        // Runs the tasks already posted to the main looper, so callbacks queued there land before
        // the started activities are checked.
        shadowOf(Looper.getMainLooper()).idle()
        // Each nextStartedActivity call removes one intent from the queue until it gives null.
        // Intents started before the restart are therefore consumed and dropped, and `any` stops
        // at the first MainActivity start.
        generateSequence { shadowOf(app).nextStartedActivity }
            .any { it.component?.className == MainActivity::class.java.name }
    }

    @Before
    fun signedOutPremiumUserOpensTheSignInPageFromBackup() {
        resumeComposeMainDispatcher()
        // These values are written before launch, so MainActivity reads them on its first start.
        runBlocking(Dispatchers.IO) {
            AppDatabase.getInstance().clearAllTables()
            SwitchStatusValues.setTermsApproveStatus(1)
            SwitchStatusValues.setIsIntroPremiumPageActionDoneStatus(1)
        }
        // Payments are approved first, then the first catalog product is bought. The purchase list
        // billing reports at launch is then not empty, which makes this user premium.
        LocalPlayStore.approvePayments(true)
        LocalPlayStore.buy(LocalPlayStore.catalog.first())
        setOnline(app)

        scenario = ActivityScenario.launch(MainActivity::class.java)
        // The profile label appearing means the tab bar has been built.
        waitFor(text(R.string.profile))
        // The blocker tab asks for the accessibility service first: skipped, as a user may.
        waitFor(text(R.string.accessibility_on_skip))
        tap(text(R.string.accessibility_on_skip))
        // Billing's answer takes the Premium tab out of the bar; a tap while the bar changes is lost.
        compose.waitUntil(10_000) { !shown(text(R.string.nav_premium)) }
        // This takes the first node with the label, unlike tap(), which takes the last.
        compose.onAllNodesWithText(text(R.string.profile)).onFirst().performClick()
        waitFor(text(R.string.backup))
        tap(text(R.string.backup))
        // Every test starts from here, with the email sign-up button on screen.
        waitFor(text(R.string.signup_using_email))
    }

    /** The page's listeners end with the activity, before the next test starts. */
    @After
    fun closeActivity() {
        scenario.close()
    }

    @Test
    fun createAccountRefusesABadEmailOrShortPasswordThenSignsInOnceTheEmailIsVerified() {
        tap(text(R.string.signup_using_email))
        waitFor(text(R.string.create_account))

        // This address fails the format check because it has a space and ends with the at sign.
        // The two passwords match, so only the address error can appear.
        type(0, "not an email@")
        type(1, "secret1")
        type(2, "secret1")
        tap(text(R.string.create_account))
        waitFor(text(R.string.enter_valid_email))

        // This address passes the check. The five-character password is refused, while the
        // seven-character one below is accepted.
        type(0, "New.User@Example.com")
        type(1, "short")
        type(2, "short")
        tap(text(R.string.create_account))
        waitFor(text(R.string.enter_valid_password))

        // Field 0 keeps the address typed above, so only the two password fields are replaced.
        type(1, "secret1")
        type(2, "secret1")
        tap(text(R.string.create_account))
        // The address is lower-cased; the account exists, and its address waits for the mailed link.
        val button = text(R.string.email_verification_alert_action_button).uppercase()
        waitFor(button)
        // The newest mail is the one this sign-up sent. last() throws if the outbox is empty.
        val mail = LocalEmailOutbox.sent().last()
        assertEquals("new.user@example.com", mail.to)

        // Applying the mail's code verifies the address the way following the link would. The tap
        // that follows makes the page check again and finish the sign-in. The !! fails the test if
        // the mail carries no code.
        FirebaseAuth.getInstance().applyActionCode(mail.actionCode!!)
        tap(button)
        waitForRestart()
        assertEquals("new.user@example.com", FirebaseInstanceUtil.firebaseUser()?.email)
    }

    @Test
    fun backOnTheCreateAccountPageReturnsToTheSignInPage() {
        tap(text(R.string.signup_using_email))
        waitFor(text(R.string.create_account))
        // onActivity runs the block on the main thread, where the back dispatcher must be called.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

        // The test waits for the create-account page to leave first, so the check below does not
        // see the old page.
        compose.waitUntil(10_000) { !shown(text(R.string.create_account)) }
        assertTrue(shown(text(R.string.signup_using_email)))
    }

    @Test
    fun aSignedOutUserLogsInAgainWithEmailAndPassword() {
        // Creating an account also signs it in, so signOut follows to leave the app signed out
        // with an existing account.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("back@example.com", "secret1")
        FirebaseAuth.getInstance().signOut()

        tap(text(R.string.login))
        waitFor(text(R.string.forgot_password))
        type(0, "back@example.com")
        type(1, "wrong-password")
        tap(text(R.string.login_tag))
        // The shown message is the generic string, a newline, and then the auth error's own text.
        // It is matched in full.
        compose.waitUntil(10_000) { shown(text(R.string.something_wrong_try_again) + "\nThe password is wrong.") }
        // A refused login leaves no current user.
        assertNull(FirebaseInstanceUtil.firebaseUser())

        type(1, "secret1")
        tap(text(R.string.login_tag))
        waitForRestart()
        assertEquals("back@example.com", FirebaseInstanceUtil.firebaseUser()?.email)
    }

    @Test
    fun forgotPasswordMailsTheResetToTheAccount() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("forgot@example.com", "secret1")
        FirebaseAuth.getInstance().signOut()

        tap(text(R.string.login))
        waitFor(text(R.string.forgot_password))
        tap(text(R.string.forgot_password))
        waitFor(text(R.string.send_reset_email))
        // The reset page's address field is the third editable node, at index 2, as the login
        // fields stay in the tree. The mixed-case address is mailed lower-cased.
        type(2, "Forgot@Example.com")
        tap(text(R.string.send_reset_email))

        // This message is matched as a literal, not as a string resource.
        waitFor("The email has been sent successfully. Check your mailbox.")
        val mail = LocalEmailOutbox.sent().last()
        assertEquals("forgot@example.com", mail.to)
        assertEquals("Reset your password", mail.subject)
    }

    /** The chooser of Google accounts answers with the one the user picks. */
    private fun pickGoogleAccount(email: String) {
        // The account has to exist in the account manager before the chooser result names it.
        shadowOf(AccountManager.get(app)).addAccount(Account(email, "com.google"))
        scenario.onActivity { activity ->
            val chooser = shadowOf(activity).nextStartedActivityForResult.intent
            // Delivers RESULT_OK with the account name and type to the activity's result handling,
            // as if the user had picked that account.
            shadowOf(activity).receiveResult(
                chooser, Activity.RESULT_OK,
                Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email)
                    .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google")
            )
        }
    }

    @Test
    fun googleSignInFromTheSignInPageSignsInAndRestarts() {
        // The Google button is found by its literal label, not by a resource.
        tap("Continue with Google")
        pickGoogleAccount("google.user@gmail.com")
        waitForRestart()
        assertEquals("google.user@gmail.com", FirebaseInstanceUtil.firebaseUser()?.email)
    }

    @Test
    fun googleSignInFromTheLoginPageAlsoRestoresAndRestarts() {
        // The same Google flow, started from the login page instead of the sign-in page.
        tap(text(R.string.login))
        waitFor(text(R.string.forgot_password))
        tap("Continue with Google")
        pickGoogleAccount("other.user@gmail.com")
        waitForRestart()
        assertEquals("other.user@gmail.com", FirebaseInstanceUtil.firebaseUser()?.email)
    }
}
