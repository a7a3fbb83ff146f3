/*
 * Exposes the showProgressBar field of SignInSignUpPageState, with its JVM getter signature, as a
 * one-argument property reference object.
 */
package com.selritro.nopox.features.signinSignupPage.components

import com.selritro.nopox.features.signinSignupPage.SignInSignUpPageState

import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Property reference to [SignInSignUpPageState.showProgressBar]
 */
internal object ShowProgressBarProperty: PropertyReference1Impl(SignInSignUpPageState::class.java, "showProgressBar", "getShowProgressBar()Z", 0) {
    /**
     * The receiver is cast without a check, so a null receiver or one that is not a
     * SignInSignUpPageState makes the cast throw.
     */
    override fun get(receiver: Any?) = (receiver as SignInSignUpPageState).showProgressBar
}
