/*
 * Shows a short generic "something went wrong, try again" toast through the application context.
 */
package com.selritro.nopox.features.blockerPage.utils

import android.widget.Toast
import com.selritro.nopox.R
import splitties.init.appCtx
import splitties.toast.createToast

fun showSomethingWrongToast() {
    createToast(appCtx, R.string.something_wrong_try_again, Toast.LENGTH_SHORT).show()
}
