/*
 * Sends broadcasts inside the app through LocalBroadcastManager. Each broadcast carries only an
 * action string, such as the one in Actions, and reaches receivers registered for that action in
 * the same process.
 */
package com.selritro.nopox.commons.utils.localBroadCastUtils

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

object LocalBroadCastManagerUtils {

    /*===================================================================
    Actions name for local broadcast manager
    ====================================================================*/
    object Actions {
        const val SNOOZE_NOTIFICATION_AND_IMAGES_REMOVE =
            "SNOOZE_NOTIFICATION_AND_IMAGES_REMOVE"
    }

    fun sendBroadCast(context: Context, action: String) {
        // Any Throwable is swallowed, so callers never learn whether the send failed.
        try {
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(
                    Intent(action)
                )
        } catch (ignore: Throwable) {
        }
    }
}
