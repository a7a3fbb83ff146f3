/*
 * Shows the short unsupported Excel file error toast through the application context, so no
 * Activity is needed.
 */
package com.selritro.nopox.features.blockerPage.utils

import android.widget.Toast
import com.selritro.nopox.R
import splitties.init.appCtx
import splitties.toast.createToast

fun showExcelNotSupportedToastRetry() {
    createToast(appCtx, R.string.excel_file_not_supported_error, Toast.LENGTH_SHORT).show()
}
