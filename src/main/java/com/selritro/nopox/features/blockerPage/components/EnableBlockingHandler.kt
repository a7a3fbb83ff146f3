/*
 * Turns a tapped setting item into an enable request on the blocker view model, forwarding the
 * item's value key, number value and custom message.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel

internal class EnableBlockingHandler(
    private val blockerPageViewModel: BlockerPageViewModel
) : (SettingPageItemModel) -> Unit {
    override fun invoke(settingItem: SettingPageItemModel) {
        // The action type is always ENABLE; the item's switch state is not read here.
        blockerPageViewModel.blockingEnableDisableAction(
            settingItem.valueStoreKeyFirst,
            settingItem.numberValue,
            settingItem.customMessage,
            requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE
        )
    }
}
