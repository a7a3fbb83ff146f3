package com.selritro.nopox.features.signinSignupPage.components

/**
 * No operation action for login account
 */
internal object LoginAccountNoOpAction : () -> Unit {
    /**
     * Returns Unit with no side effects, so calling it repeatedly is harmless.
     */
    override fun invoke() = Unit
}
