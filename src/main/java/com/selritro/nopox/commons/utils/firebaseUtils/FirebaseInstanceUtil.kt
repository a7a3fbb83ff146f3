/*
 * Keeps one lazily created handle for each of several Firebase services in a process-wide
 * singleton, so callers share the same instances. Firestore, Analytics, Auth, Crashlytics and
 * Functions handles are built on first request and then reused. App Check setup, the current user
 * lookup and messaging-token storage are built on these getters. Getting the current user goes
 * through the cached Auth handle.
 */
package com.selritro.nopox.commons.utils.firebaseUtils

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.app
import com.google.firebase.messaging.ktx.messaging
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object FirebaseInstanceUtil {

    /**
     * Each cache starts null and is filled by its getter on first use, then returned unchanged on
     * later calls.
     */
    private var firebaseAuth: FirebaseAuth? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var firebaseStore: FirebaseFirestore? = null
    private var firebaseFunction: FirebaseFunctions? = null
    private var firebaseCrashlytics: FirebaseCrashlytics? = null


    fun fireStoreInstance(): FirebaseFirestore? {
        if (firebaseStore == null) firebaseStore = Firebase.firestore
        return firebaseStore
    }

    fun firebaseAnalyticsInstance(): FirebaseAnalytics? {
        if (firebaseAnalytics == null) firebaseAnalytics = Firebase.analytics
        return firebaseAnalytics
    }

    fun firebaseApp(): FirebaseApp = Firebase.app

    fun firebaseAppCheck() {
        // The result is discarded; this resolves the default app before App Check is fetched.
        firebaseApp()
        val firebaseAppCheck = FirebaseAppCheck.getInstance()
        // Registers Play Integrity as the attestation provider for the default App Check instance.
        firebaseAppCheck
            .installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance())
    }

    fun firebaseAuth(): FirebaseAuth? {
        // Unlike the other getters, Auth is bound explicitly to the default app returned by
        // firebaseApp().
        if (firebaseAuth == null) firebaseAuth = Firebase.auth(firebaseApp())
        return firebaseAuth
    }

    fun firebaseCrashlyticsInstance(): FirebaseCrashlytics? {
        if (firebaseCrashlytics == null) firebaseCrashlytics = Firebase.crashlytics
        return firebaseCrashlytics
    }

    fun firebaseFunction(): FirebaseFunctions? {
        if (firebaseFunction == null) firebaseFunction = Firebase.functions
        return firebaseFunction
    }

    fun firebaseUser(): FirebaseUser? {
        val firebaseAuth = firebaseAuth()
        // Null when no user is signed in.
        return firebaseAuth?.currentUser
    }

    // Fetches the messaging token and persists it on the IO dispatcher.
    fun storeFirebaseToken(scope: CoroutineScope) {
        // Runs only when the token request succeeds; a failed request leaves the stored token
        // untouched.
        Firebase.messaging.token.addOnSuccessListener {
            // The write belongs to the caller's scope, so it is skipped if that scope is cancelled
            // before the token arrives.
            scope.launch(Dispatchers.IO) {
                SwitchStatusValues.setFirebaseToken(it)
            }
        }
    }

}
