/*
 * Asks the launcher to pin the streak widget when the device supports it. Otherwise it shows a
 * long toast saying automatic adding isn't supported.
 */
package com.selritro.nopox.features.streakPage.utils

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.widget.Toast

import com.selritro.nopox.R
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.features.streakPage.widget.StreakWidget

import splitties.init.appCtx
import splitties.toast.createToast

object StreakPageUtils {

    fun callWidgetPicker() {
        if (BlockerPageUtils.isAutoWidgetAddSupported()) {
            val appWidgetManager: AppWidgetManager =
                appCtx.getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager
            val myProvider = ComponentName(appCtx, StreakWidget::class.java)
            // No extras are passed. The pending intent is the success callback that the system
            // sends once the widget is pinned, and it is tagged with a response string.
            appWidgetManager.requestPinAppWidget(
                myProvider, null,
                StreakWidget.widgetPendingIntent("widget_add_success_response_streak")
            )
        } else {
            appCtx.createToast(R.string.widget_auto_add_not_support_message, Toast.LENGTH_LONG).show()

        }
    }
}
