/*
 * An AppWidgetProvider that fills each placed widget from the running streak and turns taps on it
 * into a broadcast back to itself. For every widget id, onUpdate launches a coroutine that reads
 * StreakDatesValues on IO and pushes RemoteViews on Main. The click PendingIntent targets this
 * same receiver with WIDGET_CLICK_ACTION. onReceive recognises that action, records the open flow
 * and restarts the main activity.
 */
package com.selritro.nopox.features.streakPage.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.selritro.nopox.R
import com.selritro.nopox.database.streakDates.StreakDatesValues
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.mainActivityPage.identifiers.OutSideAppOpenFlowIdentifiers
import com.selritro.nopox.features.mainActivityPage.utils.MainActivityUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import splitties.init.appCtx

/**
 * The streak home-screen widget: the running streak as hours/minutes and days. A tap opens the app.
 */
class StreakWidget : AppWidgetProvider() {

    /**
     * Each widget id gets its own coroutine and scope, but all of them share the same click
     * PendingIntent.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach {
            updateStreakWidget(context, appWidgetManager, it, widgetPendingIntent(WIDGET_CLICK_ACTION), CoroutineScope(Dispatchers.Main))
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The super call comes first, so the base class still routes update broadcasts to onUpdate
        // before the click action is checked.
        super.onReceive(context, intent)
        if (intent.action == WIDGET_CLICK_ACTION) {
            handleStreakWidgetClick(CoroutineScope(Dispatchers.Main))
        }
    }

    companion object {
        private const val WIDGET_CLICK_ACTION = "streak_widget_click"

        /** A broadcast of the given action to this widget. */
        fun widgetPendingIntent(action: String): PendingIntent {
            // Request code 0 with FLAG_UPDATE_CURRENT yields a single PendingIntent per action, so
            // a later call updates it instead of adding another. FLAG_IMMUTABLE stops the widget
            // host from altering the intent.
            val intent = Intent(appCtx, StreakWidget::class.java).setAction(action)
            return PendingIntent.getBroadcast(appCtx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }
}

/**
 * Records the streak-widget open flow, then restarts the main activity.
 */
private fun handleStreakWidgetClick(scope: CoroutineScope) {
    scope.launch(Dispatchers.IO) {
        SwitchStatusValues.setOutSideAppOpenFlowIdentifierStatus(
            OutSideAppOpenFlowIdentifiers.STREAK_WIDGET
        )
        // withContext waits for the IO write, so the restart is issued only after the open-flow
        // identifier is stored.
        withContext(Dispatchers.Main) {
            MainActivityUtils.restartMainActivity()
        }
    }
}

/**
 * Reads the running streak on IO and shows it on one placed widget.
 */
private fun updateStreakWidget(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int,
    clickPendingIntent: PendingIntent,
    scope: CoroutineScope
) {
    scope.launch(Dispatchers.IO) {
        // The pair is destructured as days first, then the hours/minutes text.
        val (days, hoursMinutes) = StreakDatesValues.getRunningStreakDays()
        withContext(Dispatchers.Main) {
            val views = RemoteViews(context.packageName, R.layout.streak_widget)
            views.setOnClickPendingIntent(R.id.llButtonContainer, clickPendingIntent)
            views.setTextViewText(R.id.txtHoursMinutes, hoursMinutes)
            // With 5 days this reads "5 " plus the days string, e.g. "5 days".
            views.setTextViewText(R.id.txtMessage, "$days ${context.getString(R.string.days)}")
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
