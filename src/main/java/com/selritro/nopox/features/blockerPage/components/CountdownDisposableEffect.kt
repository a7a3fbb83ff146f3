/*
 * Dispose result that clears the shared running flag, so the countdown loop ends on its next
 * check.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.DisposableEffectResult

import kotlin.jvm.internal.Ref

data class CountdownDisposableEffect(
    private val isRunning :  Ref.BooleanRef
) : DisposableEffectResult {
    override fun dispose() {
        isRunning.element = false
    }
}
