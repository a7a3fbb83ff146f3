/*
 * Disables a blocked-screen setting by deleting the stored file named by the item's customMessage,
 * then sending a DISABLE request keyed by valueStoreKeyFirst to the view model.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.commons.utils.firebaseUtils.StorageUtils
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel

suspend fun blockedScreenDisableAction(
    settingPageItemModel: SettingPageItemModel,
    blockerPageViewModel: BlockerPageViewModel
) {
    // The deletion runs first, so the disable request starts only after deleteFile returns.
    StorageUtils.deleteFile(settingPageItemModel.customMessage)
    blockerPageViewModel.blockingEnableDisableAction(
        settingPageItemModel.valueStoreKeyFirst,
        requestActionTypeIdentifier = RequestActionTypeIdentifier.DISABLE,
    )
}
