package com.selritro.nopox.features.signinSignupPage

import com.airbnb.mvrx.MavericksViewModel

/**
 * Shared by the sign-in, create-account and login pages; it only holds the loader flag, which
 * the pages set from the main thread and from Firebase and coroutine callbacks alike.
 */
class SignInSignUpPageViewModel(initialState: SignInSignUpPageState) :
    MavericksViewModel<SignInSignUpPageState>(initialState) {

    fun setStateShowProgressBar(show: Boolean) {
        setState { copy(showProgressBar = show) }
    }
}
