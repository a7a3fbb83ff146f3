/*
 * Handles clicks on apps in the stop-me whitelist. Only a long click does anything: it logs an
 * analytics event and asks the view model to change the app's blocking state in the whitelist
 * list. All other click types are ignored.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.commons.components.appDisplay.data.LauncherAppsClickIdentifier
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel

class WhiteListAppLongClickAction(
    private val blockerPageViewModel: BlockerPageViewModel
) : (DisplayAppsItemModel, LauncherAppsClickIdentifier) -> Unit {
    override fun invoke(
        selectedItem: DisplayAppsItemModel,
        clickType: LauncherAppsClickIdentifier
    ) {
        // A long click removes the app from the stop-me whitelist
        if (clickType == LauncherAppsClickIdentifier.LONG_CLICK) {
            AmplitudeEventsUtil.amplitudeEventFocusModePage("whitelist_app_remove")
            // The app is identified by name and package within the WHITELIST_STOP_ME_APPS list,
            // and ENABLE is passed as the request action type.
            blockerPageViewModel.blockingEnableDisableAction(
                SelectedAppListIdentifier.WHITELIST_STOP_ME_APPS.value,
                appName = selectedItem.appName,
                packageName = selectedItem.packageName,
                requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE
            )
        }
    }
}
