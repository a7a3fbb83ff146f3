/*
 * Builds the app list for the select-app page. Each installed package name becomes a
 * DisplayAppsItemModel carrying its app name and icon, and the result is sorted by app name.
 */
package com.selritro.nopox.features.selectAppPage.repository

import com.selritro.nopox.commons.utils.DeviceAppDataUtil
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel

class SelectAppPageDataRepository
{
    suspend fun getAllAppsList(): List<DisplayAppsItemModel>
    {
        // sortedBy is stable, so apps with equal names keep the order in which DeviceAppDataUtil
        // returned them.
        return DeviceAppDataUtil.getAllInstalledPackageName().map { packageName ->
            DisplayAppsItemModel(
                packageName = packageName,
                appName = DeviceAppDataUtil.getAppNameByPackageName(packageName),
                appIcon = DeviceAppDataUtil.getAppIconByPackageName(packageName),
            )
        }.sortedBy { deviceApp ->
            deviceApp.appName
        }
    }
}
