/*
 * Continues after a block: a non-empty redirectUrl is loaded through BlockerPageUtils.loadUrl, and
 * an empty one launches an app by package name instead.
 */
package com.selritro.nopox.features.blockerPage.utils

import android.accessibilityservice.AccessibilityService
import com.selritro.nopox.commons.utils.DeviceAppDataUtil
import com.selritro.nopox.database.switchStatus.SwitchStatusItemModel

fun openRedirect(
    redirectUrl: String,
    context: AccessibilityService,
    redirectData: SwitchStatusItemModel?,
    openAppPackageName: String
) {
    if (redirectUrl.isEmpty()) {
        // The package name is redirectData.message, or empty when redirectData is null.
        DeviceAppDataUtil.openAppUsingPackageName(
            context,
            redirectData?.message
                ?: ""
        )

    } else {

        BlockerPageUtils.loadUrl(context, openAppPackageName, redirectUrl)
    }
}
