/*
 * Suspends through the profile data backup and restore before hiding the progress bar and
 * restarting the main activity, in that order.
 */
package com.selritro.nopox.features.signinSignupPage.components

import com.selritro.nopox.features.mainActivityPage.utils.MainActivityUtils
import com.selritro.nopox.features.profilePage.utils.ProfilePageUtils
import com.selritro.nopox.features.signinSignupPage.SignInSignUpPageViewModel

/**
 * Action to be performed after signing up or logging in.
 */

internal suspend fun actionSignUpLogin(signInSignUpPageViewModel: SignInSignUpPageViewModel) {
    ProfilePageUtils.backupAndRestoreDataAfterLogin()
    signInSignUpPageViewModel.setStateShowProgressBar(false)
    // The restart comes last, so it runs only after the data step has returned.
    MainActivityUtils.restartMainActivity()
}
