/*
 * Mavericks state for the sign-in/sign-up page; the progress bar starts hidden.
 */
package com.selritro.nopox.features.signinSignupPage

import com.airbnb.mvrx.MavericksState

data class SignInSignUpPageState(
    val showProgressBar: Boolean = false,
)
    : MavericksState
