/*
 * Loads the configured close-button countdown, in seconds since startCloseCountdown multiplies it
 * by 1000, then starts that countdown on the main dispatcher.
 */
package com.selritro.nopox.features.blockerPage.utils

import android.accessibilityservice.AccessibilityService
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun initCloseButton(context: AccessibilityService, customText: String) {

    val closeBtnCountDownTime = SwitchStatusValues.getBlockScreenCountDownTimeSetStatus()

    withContext(Dispatchers.Main) {
        startCloseCountdown(closeBtnCountDownTime, context, customText)

    }
}
