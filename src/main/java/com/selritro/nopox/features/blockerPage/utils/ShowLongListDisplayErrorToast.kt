/*
 * Shows the long-list display error as a long-duration toast through the application context, so
 * no Activity is needed.
 */
package com.selritro.nopox.features.blockerPage.utils

import android.widget.Toast
import com.selritro.nopox.R
import splitties.init.appCtx
import splitties.toast.createToast

fun showLongListDisplayErrorToast() {
    createToast(appCtx, R.string.long_list_display_error, Toast.LENGTH_LONG).show()
}
