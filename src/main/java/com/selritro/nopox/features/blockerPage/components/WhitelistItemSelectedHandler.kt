/*
 * A selection handler that asks the blocker page view model to disable blocking for a whitelist
 * setting, passing the setting's first value store key and the first selected app's name and
 * package.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel

internal class WhitelistItemSelectedHandler(private val blockerPageViewModel: BlockerPageViewModel) :
    Function1<SettingPageItemModel, Unit> {
    override fun invoke(it: SettingPageItemModel) {
        // Any other message value is ignored; with no selected apps, appName and packageName both
        // fall back to an empty string.
        if (it.message == "WHITELIST_ITEMS") {
            blockerPageViewModel.blockingEnableDisableAction(
                valueStoreKeyFirst = it.valueStoreKeyFirst,
                requestActionTypeIdentifier = RequestActionTypeIdentifier.DISABLE,
                appName = it.selectedAppsList.firstOrNull()?.appName ?: "",
                packageName = it.selectedAppsList.firstOrNull()?.packageName ?: "",
            )
        }
    }
}
