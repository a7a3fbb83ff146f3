/*
 * Refreshes the stop-me button text pair every three seconds while the shared isRunning flag stays
 * true. RunningFlagDisposableEffect clears that flag on dispose.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

suspend fun updateStopMeButtonTexts(
    isRunning: Ref.BooleanRef,
    stopMeButtonText: MutableState<String>,
    activeSessionKeyItem: MutableState<String>
) {
    while (isRunning.element) {
        val (text1, text2) = BlockerPageUtils.getStopMeButtonText()
        stopMeButtonText.value = text1
        activeSessionKeyItem.value = text2
        delay(3000)
        // Checking again after the delay lets a flag cleared during the wait end the loop before
        // another update.
        if(!isRunning.element) {
            break // Exit the loop if not running
        }
    }
}
