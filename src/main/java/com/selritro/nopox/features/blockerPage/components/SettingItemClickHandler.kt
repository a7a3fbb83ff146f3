/*
 * Handles a setting item passed back for the selected app. The item's message names a whitelist,
 * and the handler asks the view model for a DISABLE action on that list for the app, then shows a
 * success toast. The message is compared as plain text against two enum names, so it must match
 * them exactly.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.selritro.nopox.R
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel

internal class SettingItemClickHandler(
    private val selectedApp: MutableState<DisplayAppsItemModel>,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val toast: MutableState<String>,
    private val context: Context
) : Function1<SettingPageItemModel, Unit> {
    override fun invoke(item: SettingPageItemModel) {
        // These strings match SelectedAppListIdentifier names, which the drop-down handler puts
        // into the message on its long-sentence path.
        if (item.message == "WHITELIST_STOP_ME_APPS") {
            blockerPageViewModel.blockingEnableDisableAction(
                valueStoreKeyFirst = SelectedAppListIdentifier.WHITELIST_STOP_ME_APPS.value,
                appName = selectedApp.value.appName,
                packageName = selectedApp.value.packageName,
                requestActionTypeIdentifier = RequestActionTypeIdentifier.DISABLE
            )
            toast.value = context.getString(R.string.successfully_added)
        }

        // These are separate ifs rather than else-if; any other message does nothing and shows no
        // toast.
        if (item.message == "VPN_WHITELIST_APPS") {
            blockerPageViewModel.blockingEnableDisableAction(
                valueStoreKeyFirst = SelectedAppListIdentifier.VPN_WHITELIST_APPS.value,
                appName = selectedApp.value.appName,
                packageName = selectedApp.value.packageName,
                requestActionTypeIdentifier = RequestActionTypeIdentifier.DISABLE
            )
            toast.value = context.getString(R.string.successfully_added)
        }
    }
}
