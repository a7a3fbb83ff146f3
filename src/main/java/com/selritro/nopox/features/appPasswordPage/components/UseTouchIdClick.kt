/*
 * Starts biometric authentication with the stored prompt info on click; results arrive at the
 * BiometricPrompt's own callback.
 */
package com.selritro.nopox.features.appPasswordPage.components

import androidx.biometric.BiometricPrompt

internal class UseTouchIdClick(
    private val biometricPrompt: BiometricPrompt,
    private val promptInfo: BiometricPrompt.PromptInfo,
) : Function0<Unit> {
    override fun invoke() {
        biometricPrompt.authenticate(promptInfo)
    }
}
