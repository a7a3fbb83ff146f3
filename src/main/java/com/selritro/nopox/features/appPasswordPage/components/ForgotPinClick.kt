/*
 * Turns the forgot action into a no-argument click callback by holding the caller's state holders
 * and context and passing them on unchanged to onForgotPatternCLick.
 */
package com.selritro.nopox.features.appPasswordPage.components

import android.content.Context

import androidx.compose.runtime.MutableState

internal class ForgotPinClick(
    private val isNeedToShowLoader: MutableState<Boolean>,
    private val tempPin: MutableState<Int>,
    private val isForgotPinMailSent: MutableState<Boolean>,
    private val toast: MutableState<String>,
    private val context: Context,
) : Function0<Unit> {
    /**
     * Each tap passes the same state objects again, so any writes the handler makes land in the
     * screen's shared state.
     */
    override fun invoke() {
        onForgotPatternCLick(
            isNeedToShowLoader,
            tempPin,
            isForgotPinMailSent,
            toast,
            context,
        )
    }
}
