package com.selritro.nopox.features.blockerPage.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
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
