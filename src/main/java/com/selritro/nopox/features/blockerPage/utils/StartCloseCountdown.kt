/*
 * Starts the close-button countdown and wires the close button's click: the click logs an
 * analytics event, may press back, removes the block window, then checks for a premium prompt on
 * the IO dispatcher.
 */
package com.selritro.nopox.features.blockerPage.utils

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK
import android.os.CountDownTimer
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import splitties.init.appCtx

fun startCloseCountdown(
    countDownTime: Long,
    context: AccessibilityService,
    customText: String
) {
    val mCountDownTimer: CountDownTimer =
        CloseButtonCountDownTimer(context, countDownTime * 1000)
    mCountDownTimer.start()

    PornBlockPage.txtClose?.setOnClickListener {
        AmplitudeEventsUtil.amplitudeEventBlockWindowPage("close")
        // A back press happens only when customText includes the default notification-drawer
        // message string.
        if (customText.contains(appCtx.getString(R.string.block_page_default_notification_drawer_message))) {
            context.performGlobalAction(GLOBAL_ACTION_BACK)
        }
        PornBlockPage.removeBlockWindow()

        PornBlockPage.coroutineScope.launch(Dispatchers.IO) {
            showPremiumOnEvenBlockCount()
        }

    }
}
