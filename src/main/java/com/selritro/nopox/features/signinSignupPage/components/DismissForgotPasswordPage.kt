/*
 * A callable that hides the forgot-password page by clearing the shared Compose state flag.
 */
package com.selritro.nopox.features.signinSignupPage.components

import androidx.compose.runtime.MutableState

/**
 * Dismisses the forgot password page
 */
internal class DismissForgotPasswordPage(
    private val showForgotPasswordPage: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // The argument is ignored, so every call sets the flag to false.
        showForgotPasswordPage.value = false
    }

}
