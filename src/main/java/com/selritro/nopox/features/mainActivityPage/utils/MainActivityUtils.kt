/*
 * Holds a shared, mutable default action for opening a page, and a helper that relaunches
 * MainActivity from the application context as a fresh task.
 */
package com.selritro.nopox.features.mainActivityPage.utils

import android.content.Intent
import com.selritro.nopox.features.mainActivityPage.MainActivity
import com.selritro.nopox.features.mainActivityPage.identifiers.DefaultOpenPageActionsIdentifiers
import splitties.init.appCtx

object MainActivityUtils {

    /**
     * A global mutable value that starts as NONE and is never reset in this object.
     */
    var DEFAULT_ACTION_WHEN_PAGE_OPEN: DefaultOpenPageActionsIdentifiers = DefaultOpenPageActionsIdentifiers.NONE

    fun restartMainActivity() {
        appCtx.run {
            Intent(appCtx, MainActivity::class.java).also {
                it.run {
                    // NEW_TASK is required when starting from a non-activity context; CLEAR_TASK
                    // drops the existing task so MainActivity starts alone.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                }
            }.also { startActivity(it) }
        }
    }
}
