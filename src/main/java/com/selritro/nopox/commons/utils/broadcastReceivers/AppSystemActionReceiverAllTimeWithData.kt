package com.selritro.nopox.commons.utils.broadcastReceivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat

/**
 * Hears apps being installed or removed for as long as the process lives. PACKAGE_ADDED can't be
 * declared in the manifest from Android 8 on, so registerReceiver registers it at run time.
 */
class AppSystemActionReceiverAllTimeWithData : BroadcastReceiver() {

    companion object {
        /**
         * Set by the page that shows the installed-app lists; called on the main thread for an
         * action that carries a package.
         */
        var onSystemActionWithData: (() -> Unit)? = null

        /** Called for an action without data. */
        var onSystemAction: (() -> Unit)? = null

        fun registerReceiver(context: Context) {
            val packageFilter = IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REMOVED)
                addDataScheme("package")
            }
            // System broadcasts still reach a receiver that is not exported.
            ContextCompat.registerReceiver(
                context,
                AppSystemActionReceiverAllTimeWithData(),
                packageFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.data != null) {
            onSystemActionWithData?.invoke()
        } else {
            onSystemAction?.invoke()
        }
    }
}
