/*
 * Reacts to a boolean login outcome. On success it launches a coroutine on the IO dispatcher of
 * the supplied scope, which runs the profile data backup and restore, hides the progress bar and
 * then restarts the main activity. On failure it hides the progress bar at once, puts a localized
 * error message into the shared toast state and passes false to the isSignIn callback.
 */
package com.selritro.nopox.features.signinSignupPage.components

import android.content.Context

import androidx.compose.runtime.MutableState

import com.selritro.nopox.R
import com.selritro.nopox.features.mainActivityPage.utils.MainActivityUtils
import com.selritro.nopox.features.profilePage.utils.ProfilePageUtils
import com.selritro.nopox.features.signinSignupPage.SignInSignUpPageViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handles the login result
 */
internal class LoginResultHandler(private val coroutineScope : CoroutineScope, private val signInSignUpPageViewModel: SignInSignUpPageViewModel, private val toast : MutableState<String>, private val context: Context, private val isSignIn: (Boolean)->Unit): (Boolean)-> Unit{
    override fun invoke(result: Boolean) {
        if (result) {
            // The success steps run in order inside one coroutine, so the restart waits for the
            // data step, but invoke itself returns before any of them finish.
            coroutineScope.launch(Dispatchers.IO) {
                ProfilePageUtils.backupAndRestoreDataAfterLogin()
                signInSignUpPageViewModel.setStateShowProgressBar(false)
                MainActivityUtils.restartMainActivity()
            }
        } else {
            signInSignUpPageViewModel.setStateShowProgressBar(false)
            toast.value = context.getString(R.string.something_wrong_try_again)
            isSignIn(false)
        }
    }
}
