/*
 * Controls system dialogs and the notification shade through the app context, swallowing every
 * failure. Closing dialogs sends the close broadcast, while opening and hiding the shade call
 * StatusBarManager methods by reflection on the "statusbar" system service. Hiding tries collapse
 * first and falls back to collapseNotificationsPanel when that throws.
 */
package com.selritro.nopox.commons.utils

import android.content.Intent
import splitties.init.appCtx

object StatusBarUtils {
    fun closeSystemDialog() {
        runCatching { appCtx.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) }
    }

    fun displayNotificationDrawer() {
        runCatching {
            val sbservice: Any? = appCtx.getSystemService("statusbar")
            val statusbarManager = Class.forName("android.app.StatusBarManager")
            statusbarManager.getMethod("expandNotificationsPanel").invoke(sbservice)
        }
    }

    fun hideNotificationDrawer() {
        try {
            val statusbarService: Any? = appCtx.getSystemService("statusbar")
            val statusbarManager = Class.forName("android.app.StatusBarManager")
            val collapse = statusbarManager.getMethod("collapse")
            collapse.isAccessible = true
            collapse.invoke(statusbarService)
        } catch (ex: Exception) {
            // Reached when looking up or invoking collapse throws an Exception; errors from this
            // second attempt are dropped by runCatching.
            runCatching {
                val statusbarService: Any? = appCtx.getSystemService("statusbar")
                val statusbarManager = Class.forName("android.app.StatusBarManager")
                val collapse2 = statusbarManager.getMethod("collapseNotificationsPanel")
                collapse2.isAccessible = true
                collapse2.invoke(statusbarService)
            }
        }
    }

}
