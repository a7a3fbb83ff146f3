/*
 * Stores a package name, with the app name looked up for it, in the block-whitelist-detected apps
 * list. It then asks BlockerPageUtils to refresh the accessibility blocking values using the
 * caller's coroutine scope.
 */
package com.selritro.nopox.features.blockerPage.utils

import com.selritro.nopox.commons.utils.DeviceAppDataUtil
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.database.selectedApps.SelectedAppsListValues
import kotlinx.coroutines.CoroutineScope

suspend fun addBlockWhiteListDetectedAppInDb(
    packageName: String,
    coroutineScope: CoroutineScope
) {

    SelectedAppsListValues.insertSelectedApps(
        SelectedAppListIdentifier.BLOCK_WHITELIST_DETECTED_APPS.value,
        packageName,
        DeviceAppDataUtil.getAppNameByPackageName(packageName)
    )

    // Called only after insertSelectedApps returns, so the refresh comes after the new row is
    // written.
    BlockerPageUtils.updateAccessibilityBlockingValues(coroutineScope)

}
