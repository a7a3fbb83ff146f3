package com.selritro.nopox.features.blockerPage.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.selritro.nopox.R
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.features.mainActivityPage.identifiers.OutSideAppOpenFlowIdentifiers
import com.selritro.nopox.features.mainActivityPage.utils.MainActivityUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import splitties.init.appCtx
import timber.log.Timber

/**
 * The stop-me home-screen widget: one button that reads "Stop me", or the time left while a
 * session runs. A tap opens the app on the stop-me page.
 */
class StopMeWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach {
            updateAppWidget(context, appWidgetManager, it, widgetPendingIntent(WIDGET_CLICK_ACTION), CoroutineScope(Dispatchers.Main))
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == WIDGET_CLICK_ACTION) {
            handelWidgetClick(CoroutineScope(Dispatchers.Main))
        }
    }

    companion object {
        private const val WIDGET_CLICK_ACTION = "stop_me_widget_click"

        /** A broadcast of the given action to this widget. */
        fun widgetPendingIntent(action: String): PendingIntent {
            val intent = Intent(appCtx, StopMeWidget::class.java).setAction(action)
            return PendingIntent.getBroadcast(appCtx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        /** Redraws every placed stop-me widget, e.g. when a session starts. */
        fun updateAllWidgets() {
            val ids = AppWidgetManager.getInstance(appCtx).getAppWidgetIds(ComponentName(appCtx, StopMeWidget::class.java))
            appCtx.sendBroadcast(
                Intent(appCtx, StopMeWidget::class.java)
                    .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            )
        }
    }
}

/**
 * handles a click on the widget: records the open flow and restarts the main activity
 **/
internal fun handelWidgetClick(scope: CoroutineScope) {
    Timber.d("handelWidgetClick==>>")
    scope.launch(Dispatchers.IO) {
        // The open-flow flag is written before the restart is posted, so the write has already
        // finished when the main activity restarts.
        SwitchStatusValues.setOutSideAppOpenFlowIdentifierStatus(
            OutSideAppOpenFlowIdentifiers.STOP_ME_WIDGET
        )
        withContext(Dispatchers.Main) {
            MainActivityUtils.restartMainActivity()
        }
    }
}

/**
 * this function is used to update our widget UI
 **/
internal fun updateAppWidget(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int,
    notificationMainPendingIntent: PendingIntent,
    scope: CoroutineScope
) {
    scope.launch(Dispatchers.IO) {
        // Only the first element of the returned pair is used. It is read on the IO dispatcher,
        // and the views are built back on Main.
        val buttonText: String = BlockerPageUtils.getStopMeButtonText().first
        withContext(Dispatchers.Main) {
            // Construct the RemoteViews object
            val views = RemoteViews(context.packageName, R.layout.stop_me_widget)
            views.apply {

                setOnClickPendingIntent(R.id.llButtonContainer, notificationMainPendingIntent)
                setTextViewText(R.id.txtMessage, buttonText)
                // The icon is shown only when the text exactly matches the stop_me string. Any
                // other text hides it with GONE, so it takes no layout space.
                setViewVisibility(
                    R.id.imgIcon,
                    if (buttonText == appCtx.getString(R.string.stop_me)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                )

            }
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

}
