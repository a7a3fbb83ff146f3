/*
 * Puts the stored custom message on the block page, or the default string resource when that
 * message is empty.
 */
package com.selritro.nopox.features.blockerPage.utils

import android.accessibilityservice.AccessibilityService
import com.selritro.nopox.R
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showPageMessage(service: AccessibilityService) {
    val customMessage = SwitchStatusValues.getBlockScreenCustomMessage()
    withContext(Dispatchers.Main) {
        // Any exception raised while setting the text is caught and dropped, so the caller's
        // coroutine keeps running.
        runCatching {
            PornBlockPage.txtPageMessage?.run {
                text = customMessage
                    .ifEmpty { service.getString(R.string.block_page_default_message) }
            }
        }
    }
}
