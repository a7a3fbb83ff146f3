/*
 * Runs as a repeating timer task that turns each tick into a step away from a blocked screen: back
 * presses, then either a home press or a redirect handoff on the IO dispatcher, after which it
 * cancels itself.
 */
package com.selritro.nopox.features.blockerPage.utils

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK
import android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_HOME
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class BackPageActionTask(
    private val count: Ref.IntRef,
    private val isRedirectUrl: Boolean,
    private val context: AccessibilityService,
    private val openAppPackageName: String
) : TimerTask() {

    // Presses back a few times, then either opens the redirect target or goes home
    override fun run() {
        // The count lives in a caller-owned IntRef; starting from 0, the first run sees 1.
        count.element = count.element.plus(1)
        Timber.d("count==>>${count.element}")
        if (isRedirectUrl && (count.element) <= 1) {
            context.performGlobalAction(GLOBAL_ACTION_BACK)
        }
        // Redirect path: one back press at count 1, then handoff and cancel at count 2; cancel
        // only stops later runs.
        if (isRedirectUrl && count.element == 2) {
            PornBlockPage.coroutineScope.launch(Dispatchers.IO) {
                closeButtonBackPageAction(context, openAppPackageName)
            }
            this.cancel()
        }
        if (!isRedirectUrl && count.element <= 5) {
            context.performGlobalAction(GLOBAL_ACTION_BACK)
        }
        if (!isRedirectUrl && count.element == 6) {
            context.performGlobalAction(GLOBAL_ACTION_HOME)
            this.cancel()
        }
    }
}
