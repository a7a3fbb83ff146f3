/*
 * Records a block, then shows or hides a star-rating prompt on the block window and handles the
 * user's answer. It stores the block count, reads whether a rating was already given and posts a
 * rating notification if not. On the main thread it fills the message and wires the rating bar.
 * One second after a rating, it marks the rating as given, dismisses the notification, logs the
 * rating and closes the block window. Four stars or more opens the store page and, two seconds
 * later, the in-app review screen; lower ratings show a message and start a support email.
 */
package com.selritro.nopox.features.blockerPage.utils

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.commons.utils.notificationUtils.NotificationDisplayUtils
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.profilePage.utils.ProfilePageUtils
import com.selritro.nopox.features.ratingPage.inAppReview.InAppReviewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import splitties.init.appCtx
import splitties.toast.createToast

internal suspend fun PornBlockPage.initRatingCoroutine(customText: String, context: AccessibilityService) {
    // The count and the notification are handled in the caller's context; only view work is moved
    // to the main thread below.
    val blockCount = storeAndGetBlockCount(customText)
    val isRatingGiven = SwitchStatusValues.getRatingGivenStatus()

    if (!isRatingGiven) {
        NotificationDisplayUtils.ratingNotification(blockCount)
    }

    withContext(Dispatchers.Main) {
        // UI updates and button handling
        txtRatingMessage?.text = context.getString(R.string.play_store_rating_message).replace("123", "$blockCount")
        llRatingContainer?.visibility = if (isRatingGiven) View.GONE else View.VISIBLE

        ratingBar?.setOnRatingChangeListener { _, rating, _ ->
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                coroutineScope.launch(Dispatchers.IO) {
                    SwitchStatusValues.setRatingGivenStatus(1L)
                    SwitchStatusValues.setRatingLastShowValue(0)
                }
                NotificationDisplayUtils.dismissRatingNotification()

                AmplitudeEventsUtil.amplitudeEventBlockWindowPage(
                    "rating_${rating.toInt()}"
                )

                removeBlockWindow()

                // toInt truncates, so a rating of 3.5 counts as 3 and takes the low-rating path.
                if (rating.toInt() >= 4) {
                    ProfilePageUtils.openNopoXOnPlayStore(appCtx)
                    android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                        runCatching {
                            val intent = Intent(appCtx, InAppReviewActivity::class.java)
                            // The activity is started from the application context, which needs
                            // NEW_TASK; CLEAR_TASK clears any existing task for it first.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            appCtx.startActivity(intent)
                        }
                    }, 2000)
                } else {
                    appCtx.createToast(R.string.low_rating_message, Toast.LENGTH_LONG).show()
                    ProfilePageUtils.composeSupportEmail(appCtx) {
                        appCtx.createToast(it, Toast.LENGTH_SHORT).show()
                    }
                }
            }, 1000)
        }
    }
}
