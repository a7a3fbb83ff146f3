/*
 * Tests that approved logout and delete-account requests take effect. Each test signs a user up,
 * then passes a profile item's key through the repository's addAction as a DISABLE action on the
 * IO dispatcher. It then drains the main looper so that work queued there runs before the
 * assertions. The logout case expects no current Firebase user, a user-data clear recorded by the
 * ActivityManager shadow, and a sign-in that still works with the same credentials. The delete
 * case expects no current user and a sign-in that fails.
 */
package com.selritro.nopox.features.blockerPage.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.features.profilePage.identifiers.ProfilePageIdentifiers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx
import android.app.ActivityManager
import android.os.Looper

/**
 * The profile's logout and delete-account requests, once approved, are applied like every other
 * request (the long sentence's DisableSettingItemAction, blockingEnableDisableAction): the session
 * ends, and for delete the account is gone.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AccountRequestApprovalTest {

    /**
     * Robolectric's application context, used by the setup and by the ActivityManager lookup in
     * the logout test.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun signedIn() {
        // Makes this context the one splitties hands out as appCtx, for code that reads the app
        // context that way.
        app.injectAsAppCtx()
        // Initializes Firebase only when no app exists yet, since a second default initialization
        // in the same process throws.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        // Creates the account that the tests sign out of or delete, and later sign in to again
        // with the same credentials.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("me@example.com", "secret1")
    }

    /**
     * Feeds a profile item's key to the repository as a DISABLE action, the same path other
     * approved requests take, and blocks until addAction returns.
     */
    private fun applyApproved(key: String) {
        runBlocking(Dispatchers.IO) { BlockerPageRepository().addAction(key, actionType = RequestActionTypeIdentifier.DISABLE) }
        // Runs whatever is left queued on the main looper, so its effects are visible to the
        // assertions that follow.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anApprovedLogoutSignsOutAndClearsTheAppsData() {
        applyApproved(ProfilePageIdentifiers.LOG_OUT.value)
        assertNull(FirebaseInstanceUtil.firebaseUser())
        // Reads the ActivityManager shadow's flag, which is set when clearing the app's user data
        // was requested.
        assertTrue(shadowOf(app.getSystemService(ActivityManager::class.java)).isApplicationUserDataCleared)
        // The account stays: the user can sign in again.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("me@example.com", "secret1").isSuccessful)
    }

    @Test
    fun anApprovedDeleteAccountDeletesItAndSignsOut() {
        applyApproved(ProfilePageIdentifiers.DELETE_ACCOUNT.value)
        assertNull(FirebaseInstanceUtil.firebaseUser())
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("me@example.com", "secret1").isSuccessful)
    }
}
