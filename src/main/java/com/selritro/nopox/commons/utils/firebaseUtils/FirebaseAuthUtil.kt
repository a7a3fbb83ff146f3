/*
 * Signs users into Firebase Auth by credential, anonymously or by email, and signs out or deletes
 * the current user, reporting each outcome through a callback. Every call fetches the auth
 * instance from FirebaseInstanceUtil and attaches listeners to the returned Task, so callbacks run
 * later rather than before the method returns. When a sign-in attempt fails or is cancelled, the
 * Google sign-in client is signed out before false is reported. The object keeps no state of its
 * own.
 */
package com.selritro.nopox.commons.utils.firebaseUtils

import android.content.Context

import com.google.firebase.auth.AuthCredential
import com.selritro.nopox.features.signinSignupPage.utils.GoogleSignInUtils

import splitties.init.appCtx
import splitties.systemservices.activityManager

import timber.log.Timber

object FirebaseAuthUtil {
    fun firebaseAuthWithCredential(
        authCredential: AuthCredential,
        context: Context,
        isSuccess: (Boolean) -> Unit
    ) {
        // Any exception from building or signing out the Google client is logged and swallowed, so
        // the failure callback below still runs.
        fun signOutGoogle(context: Context) {
            try {
                GoogleSignInUtils.initSignIn(context).signOut()
            } catch (e: Exception) {
                Timber.d(e)
            }
        }

        // If firebaseAuth() returns null, the safe-call chain stops here and isSuccess is never
        // called.
        FirebaseInstanceUtil.firebaseAuth()
            ?.signInWithCredential(authCredential)
            ?.addOnSuccessListener {
                Timber.d("==>>== signInWithCredential:success")
                isSuccess(true)
            }
            ?.addOnFailureListener {
                Timber.d("failed to signInWithCredential with ${it.message}")
                // Google is signed out before false is reported, so the caller sees a signed-out
                // Google client when handling the failure.
                signOutGoogle(context)
                isSuccess(false)
            }
            ?.addOnCanceledListener {
                signOutGoogle(context)
                isSuccess(false)
            }

    }

    /**
     * Uses the same listener pattern as the credential sign-in; the log texts still mention
     * signInWithCredential.
     */
    fun firebaseAuthAnonymously(
        context: Context,
        isSuccess: (Boolean) -> Unit
    ) {
        fun signOutGoogle(context: Context) {
            try {
                GoogleSignInUtils.initSignIn(context).signOut()
            } catch (e: Exception) {
                Timber.d(e)
            }
        }

        FirebaseInstanceUtil.firebaseAuth()
            ?.signInAnonymously()
            ?.addOnSuccessListener {
                Timber.d("==>>== signInWithCredential:success")
                isSuccess(true)
            }
            ?.addOnFailureListener {
                Timber.d("failed to signInWithCredential with ${it.message}")
                signOutGoogle(context)
                isSuccess(false)
            }
            ?.addOnCanceledListener {
                signOutGoogle(context)
                isSuccess(false)
            }

    }

    fun firebaseAuthWithEmail(
        isCreate : Boolean = false,
        email : String,
        password : String,
        context: Context,
        isSuccess: (Boolean,String) -> Unit
    ) {
        fun signOutGoogle(context: Context) {
            try {
                GoogleSignInUtils.initSignIn(context).signOut()
            } catch (e: Exception) {
                Timber.d(e)
            }
        }

        // isCreate picks account creation over signing into an existing account. Both paths report
        // ("", true) on success and the same failure shapes.
        if(isCreate){
            FirebaseInstanceUtil.firebaseAuth()?.createUserWithEmailAndPassword(email,password)?.addOnSuccessListener {
                Timber.d("==>>== signInWithCredential:success")
                isSuccess(true,"")
            }
                ?.addOnFailureListener {
                    Timber.d("failed to signInWithEmailPassword with ${it.message}")
                    signOutGoogle(context)
                    // A failure whose exception has a null message reports (false, ""), which
                    // matches the cancel case.
                    isSuccess(false,it.message ?: "")
                }
                ?.addOnCanceledListener {
                    signOutGoogle(context)
                    isSuccess(false,"")
                }
        }else{
            FirebaseInstanceUtil.firebaseAuth()?.signInWithEmailAndPassword(email,password)?.addOnSuccessListener {
                Timber.d("==>>== signInWithCredential:success")
                isSuccess(true,"")
            }
                ?.addOnFailureListener {
                    Timber.d("failed to signInWithEmailPassword with ${it.message}")
                    signOutGoogle(context)
                    isSuccess(false,it.message ?: "")
                }
                ?.addOnCanceledListener {
                    signOutGoogle(context)
                    isSuccess(false,"")
                }
        }
    }

    fun onlySignOut() {
        // Signs out of Firebase only, leaving Google signed in and app data untouched; any thrown
        // exception is discarded.
        runCatching {
            FirebaseInstanceUtil.firebaseAuth()?.signOut()
        }
    }

    fun signOut() {

        Timber.d("firebaseAuth().signOut ==>>")
        runCatching {
            FirebaseInstanceUtil.firebaseAuth()?.signOut()
            // Google sign-out starts only after the Firebase sign-out call returns. App data is
            // cleared once the Google task completes, whether it succeeded or failed.
            GoogleSignInUtils.initSignIn(appCtx)
                .signOut()
                .addOnCompleteListener {
                    activityManager.clearApplicationUserData()
                }
        }
    }

    fun deleteUserAndSignOut(isSuccess: (Boolean) -> Unit){
        try {
            // With no current user, fbUser is null, nothing runs and isSuccess is never called.
            val fbUser = FirebaseInstanceUtil.firebaseUser()
            fbUser?.delete()
                ?.addOnSuccessListener {
                    try {
                        // Firebase signs out only after the delete succeeds. If signOut throws,
                        // false is reported even though the account is already deleted.
                        FirebaseInstanceUtil.firebaseAuth()?.signOut()
                        isSuccess(true)
                    }catch (e: Exception) {
                        Timber.d(e)
                        isSuccess(false)
                    }
                }
                ?.addOnCanceledListener {
                    isSuccess(false)
                }
                ?.addOnFailureListener {
                    Timber.d("==>>$it")
                    isSuccess(false)
                }
        } catch (e: Exception) {
            // Only exceptions thrown while starting the delete are caught here; those raised later
            // inside the listeners are handled within them.
            Timber.d(e)
            isSuccess(false)
        }

    }
}
