package com.selritro.nopox.features.appPasswordPage.utils

import android.content.Context
import androidx.biometric.BiometricManager

object AppPasswordPageUtils {

    /**
     * True only when the device can run the biometric prompt now (a sensor is there and enrolled).
     * BIOMETRIC_WEAK is the class the prompt's negative-button setup allows.
     */
    fun isBiometricHardWareAvailable(context: Context): Boolean {
        return BiometricManager.from(context)
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
                BiometricManager.BIOMETRIC_SUCCESS
    }
}
