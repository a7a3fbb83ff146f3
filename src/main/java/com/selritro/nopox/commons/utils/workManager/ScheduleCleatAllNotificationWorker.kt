package com.selritro.nopox.commons.utils.workManager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.selritro.nopox.commons.utils.notificationUtils.NotificationDisplayUtils

/**
 * Runs at a schedule's end (WorkerUtils.initNotificationClearAllWorker, tagged with its
 * scheduleId) and clears every notification the app has posted.
 */
class ScheduleCleatAllNotificationWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        NotificationDisplayUtils.clearAllNotifications()
        return Result.success()
    }
}
