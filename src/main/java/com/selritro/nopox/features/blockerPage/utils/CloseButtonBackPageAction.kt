/*
 * Runs the block page's close action: it reads the stored redirect choice, picks a redirect url
 * for it, and passes both to openRedirect on the main thread.
 */
package com.selritro.nopox.features.blockerPage.utils

import android.accessibilityservice.AccessibilityService
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.blockerPage.identifiers.RedirectUrlAppTypeIdentifiers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun closeButtonBackPageAction(context: AccessibilityService, openAppPackageName: String) {
    // This may be null, and a null model takes the url branch below, because a null status never
    // equals the app value.
    val redirectDetailModel = SwitchStatusValues.getRedirectUrlOrAppData()
    // A redirect to an app needs no url; otherwise load the stored redirect url
    val closeButtonRedirectUrl = if (redirectDetailModel?.status == RedirectUrlAppTypeIdentifiers.APP.value) {
        ""
    } else {
        SwitchStatusValues.getBlockScreenRedirectUrl()
    }
    // Only openRedirect is moved to the main thread; the storage reads above stay on the caller's
    // dispatcher.
    withContext(Dispatchers.Main) {
        openRedirect(
            redirectUrl = closeButtonRedirectUrl,
            context = context,
            redirectData = redirectDetailModel,
            openAppPackageName = openAppPackageName
        )
    }
}
