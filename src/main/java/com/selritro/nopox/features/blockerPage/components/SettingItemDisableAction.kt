/*
 * Sends a DISABLE request for a setting item to the view model's blockingEnableDisableAction,
 * built from the item's fields.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel

class SettingItemDisableAction(private val blockerPageViewModel: BlockerPageViewModel) :
    Function1<SettingPageItemModel, Unit> {
    override fun invoke(settingPageItemModel: SettingPageItemModel) {
        // customMessage fills two argument positions. The app name and package name come from the
        // first selected app, so an empty selectedAppsList sends empty strings for both.
        blockerPageViewModel.blockingEnableDisableAction(
            settingPageItemModel.valueStoreKeyFirst,
            settingPageItemModel.numberValue,
            settingPageItemModel.customMessage,
            settingPageItemModel.selectedAppsList.firstOrNull()?.appName ?: "",
            settingPageItemModel.customMessage,
            settingPageItemModel.selectedAppsList.firstOrNull()?.packageName ?: "",
            requestActionTypeIdentifier = RequestActionTypeIdentifier.DISABLE,
        )
    }
}
