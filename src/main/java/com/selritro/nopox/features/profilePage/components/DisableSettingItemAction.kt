/*
 * Wraps a disable request as a function value that takes a setting item, for use where a
 * (SettingPageItemModel) -> Unit is expected.
 */
package com.selritro.nopox.features.profilePage.components

import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel

class DisableSettingItemAction(val blockerPageViewModel: BlockerPageViewModel) : (SettingPageItemModel) -> Unit {
    override fun invoke(settingPageItemModel: SettingPageItemModel) {
        // Only the item's valueStoreKeyFirst is passed on. The action type is always DISABLE,
        // whatever the item holds.
        blockerPageViewModel.blockingEnableDisableAction(
            valueStoreKeyFirst = settingPageItemModel.valueStoreKeyFirst,
            requestActionTypeIdentifier = RequestActionTypeIdentifier.DISABLE
        )
    }
}
