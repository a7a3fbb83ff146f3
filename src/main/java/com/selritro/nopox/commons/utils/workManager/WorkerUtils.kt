/*
 * Schedules background work through WorkManager: a unique periodic app-data check, plus one-time
 * workers that start at an absolute epoch-millisecond time. The one-time methods turn that time
 * into a delay from now and pass the id to the worker as input data. They also tag the request
 * with the same id, so callers can find or cancel it by tag.
 */
package com.selritro.nopox.commons.utils.workManager

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime

object WorkerUtils {

    fun initAppDataCheckWorker(context: Context) {
        // Repeats every 180 minutes; with KEEP, a later call while work named AppDataChecker
        // already exists leaves the current schedule in place and does not reset its period.
        val workRequest = PeriodicWorkRequestBuilder<AppDataCheckWorker>(180, TimeUnit.MINUTES).build()
        WorkManager
            .getInstance(context)
            .enqueueUniquePeriodicWork("AppDataChecker", ExistingPeriodicWorkPolicy.KEEP , workRequest)
    }

    suspend fun initNotificationClearAllWorker(context: Context, scheduleId: String, scheduleTime: Long) {

        // Example: a scheduleTime 10,000 ms after now gives a 10,000 ms initial delay, while a
        // time already past gives zero or less and nothing is enqueued.
        val delayTime = scheduleTime - DateTime.now().millis

        if (delayTime > 0) {
            val data: Data = Data.Builder().putString("scheduleId", scheduleId).build()
            val request = OneTimeWorkRequestBuilder<ScheduleCleatAllNotificationWorker>()
                .addTag(scheduleId)
                .setInputData(data)
                .setInitialDelay(delayTime, TimeUnit.MILLISECONDS)
                .build()

            WorkManager.getInstance(context).enqueue(request)
        }
    }

    suspend fun initTimeDelayCheckWorker(context: Context, requestId: String, scheduleTime: Long) {

        val delayTime = scheduleTime - DateTime.now().millis

        // Same rule as above; plain enqueue is not unique, so calling twice with one requestId
        // schedules two workers.
        if (delayTime > 0) {
            val data: Data = Data.Builder().putString("requestId", requestId).build()
            val request = OneTimeWorkRequestBuilder<TimeDelayTriggerCheckWorker>()
                .addTag(requestId)
                .setInputData(data)
                .setInitialDelay(delayTime, TimeUnit.MILLISECONDS)
                .build()

            WorkManager.getInstance(context).enqueue(request)
        }

    }
}
