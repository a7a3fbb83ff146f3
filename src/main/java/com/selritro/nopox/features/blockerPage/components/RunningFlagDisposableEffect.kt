package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.DisposableEffectResult
import kotlin.jvm.internal.Ref

/**
 * A loop polling this same BooleanRef stops at its next check once the effect is disposed.
 */
class RunningFlagDisposableEffect(private val isRunning: Ref.BooleanRef) : DisposableEffectResult {
    // The effect that will be executed when it's disposed
    override fun dispose() {
        // Cleanup logic, e.g., setting the isRunning flag to false
        isRunning.element = false
    }
}
