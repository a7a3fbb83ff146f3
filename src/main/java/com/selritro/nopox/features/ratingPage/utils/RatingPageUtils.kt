/*
 * Clears the rating notification and runs the Play in-app review flow, logging an analytics event
 * once launching completes.
 */
package com.selritro.nopox.features.ratingPage.utils

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.commons.utils.notificationUtils.NotificationDisplayUtils
import splitties.init.appCtx

object RatingPageUtils {
    suspend fun hideRatingNotification() {
        // Id of the rating notification
        NotificationDisplayUtils.clearNotifications(-1107177510)
    }

    fun inAppReview(activity: Activity) {
        val manager = ReviewManagerFactory.create(appCtx)
        val request = manager.requestReviewFlow()
        // Failed requests are dropped silently; only a successful request yields the ReviewInfo
        // needed to launch the flow.
        request.addOnCompleteListener { reviewTask ->
            if (reviewTask.isSuccessful) {
                val reviewInfo = reviewTask.result
                // The listener ignores the task's outcome, so the event is logged whenever the
                // launch completes.
                manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener {
                    AmplitudeEventsUtil.amplitudeEventRatingPage("in_app_rating_show")
                }
            }
        }
    }
}
