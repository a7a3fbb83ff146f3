/*
 * Starts the promotion screen from the application context, needing no activity reference.
 */
package com.selritro.nopox.features.puPromotionPage.utils

import android.content.Intent
import com.selritro.nopox.features.puPromotionPage.PuPromotionActivity
import splitties.init.appCtx

object PuPromotionActivityUtils {
    fun openPuPromotionActivity() {
        val intent = Intent(appCtx, PuPromotionActivity::class.java).apply {
            // Starting from a non-activity context needs NEW_TASK, and CLEAR_TASK empties the task
            // first.
            flags =
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        appCtx.startActivity(intent)
    }
}
