/*
 * Counts down the close button shown on the block page, once a second: ticks keep the shared close
 * label disabled with a time suffix, and onFinish re-enables it with the plain label.
 */
package com.selritro.nopox.features.blockerPage.utils

import android.accessibilityservice.AccessibilityService
import android.os.CountDownTimer
import android.widget.FrameLayout
import android.widget.TextView
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.TimeConversionUtils
import timber.log.Timber

class CloseButtonCountDownTimer(private val context: AccessibilityService, millisInFuture: Long) :
    CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        try {
            // isHours is true when fewer than 60 whole seconds remain: 45000 ms gives 45, so true;
            // 90000 ms gives 90, so false.
            val isHours = (millisUntilFinished / 1000 < 60)
            // Display format 1 is used for the last minute, 11 otherwise
            val display = TimeConversionUtils.displayTimeInHMS(millisUntilFinished, if (isHours) 1 else 11)
            val txtCloseText = context.getString(R.string.close) + " (" + display + ")"
            PornBlockPage.txtClose?.isEnabled = false
            PornBlockPage.txtClose?.text = txtCloseText
            PornBlockPage.txtCloseContainer?.setBackgroundResource(R.drawable.bg_disable_gradient)
        } catch (e: Exception) {
            Timber.d("==>>$e")
        }
    }

    override fun onFinish() {
        PornBlockPage.txtClose?.isEnabled = true
        PornBlockPage.txtClose?.text = context.getString(R.string.close)
        PornBlockPage.txtCloseContainer?.setBackgroundResource(R.drawable.bg_orange_gradient)
    }
}
