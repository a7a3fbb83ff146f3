/*
 * Keeps per-category lists of selected apps in a local database and maps them to display models.
 * Each public getter fetches one list by its identifier's value. Each display getter passes that
 * list to a private mapper, which attaches an icon and sorts the rows by name. insertSelectedApps
 * and deleteSelectedApps build a "type|packageName" key, apply the change locally and then mirror
 * it to Firestore. insertSelectedAppsLocal writes only to the local database.
 */
package com.selritro.nopox.database.selectedApps

import com.selritro.nopox.commons.utils.DeviceAppDataUtil
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseFireStoreUtil
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel

/**
 * The object holds no fields, and every method asks AppDatabase.getInstance() for its DAO on each
 * call, so there is no cached state to keep in sync between calls.
 */
object SelectedAppsListValues {
    suspend fun getWhitelistUnsupportedBrowserApps(): List<SelectedAppItemModel> {
        // If the DAO is null, or its result is null, the elvis operator returns an empty list, so
        // callers never handle null. Every raw getter down to getBlockWhitelistDetectedApps
        // follows this pattern.
        return AppDatabase.getInstance().selectedAppsListDao()
            ?.getSelectedAppsList(SelectedAppListIdentifier.WHITELIST_UNSUPPORTED_BROWSER.value) ?: emptyList()
    }

    suspend fun getWhitelistStopMeApps(): List<SelectedAppItemModel> {
        return AppDatabase.getInstance().selectedAppsListDao()
            ?.getSelectedAppsList(SelectedAppListIdentifier.WHITELIST_STOP_ME_APPS.value) ?: emptyList()
    }

    suspend fun getVpnWhitelistApps(): List<SelectedAppItemModel> {
        return AppDatabase.getInstance().selectedAppsListDao()
            ?.getSelectedAppsList(SelectedAppListIdentifier.VPN_WHITELIST_APPS.value) ?: emptyList()
    }

    suspend fun getSupportedBrowserApps(): List<SelectedAppItemModel> {
        return AppDatabase.getInstance().selectedAppsListDao()
            ?.getSelectedAppsList(SelectedAppListIdentifier.SUPPORTED_BROWSER_APPS.value) ?: emptyList()
    }

    suspend fun getSupportedSocialMediaApps(): List<SelectedAppItemModel> {
        return AppDatabase.getInstance().selectedAppsListDao()
            ?.getSelectedAppsList(SelectedAppListIdentifier.SUPPORTED_SOCIAL_MEDIA_APPS.value) ?: emptyList()
    }

    suspend fun getBlockSettingPageByTitleApps(): List<SelectedAppItemModel> {
        return AppDatabase.getInstance().selectedAppsListDao()
            ?.getSelectedAppsList(SelectedAppListIdentifier.BLOCK_SETTING_PAGE_BY_TITLE_APPS.value) ?: emptyList()
    }

    suspend fun getMakeAnyBrowserSupportedApps(): List<SelectedAppItemModel> {
        return AppDatabase.getInstance().selectedAppsListDao()
            ?.getSelectedAppsList(SelectedAppListIdentifier.MAKE_ANY_BROWSER_SUPPORTED_APPS.value) ?: emptyList()
    }

    suspend fun getBlockInAppBrowserApps(): List<SelectedAppItemModel> {
        return AppDatabase.getInstance().selectedAppsListDao()
            ?.getSelectedAppsList(SelectedAppListIdentifier.BLOCK_IN_APP_BROWSER_APPS.value) ?: emptyList()
    }
    suspend fun getBlockApps(): List<SelectedAppItemModel> {
        return AppDatabase.getInstance().selectedAppsListDao()
            ?.getSelectedAppsList(SelectedAppListIdentifier.BLOCK_APPS.value) ?: emptyList()
    }

    suspend fun getBlockNewInstallApps(): List<SelectedAppItemModel> {
        return AppDatabase.getInstance().selectedAppsListDao()
            ?.getSelectedAppsList(SelectedAppListIdentifier.BLOCK_NEW_INSTALL_APPS.value) ?: emptyList()
    }

    suspend fun getBlockWhitelistDetectedApps(): List<SelectedAppItemModel> {
        return AppDatabase.getInstance().selectedAppsListDao()
            ?.getSelectedAppsList(SelectedAppListIdentifier.BLOCK_WHITELIST_DETECTED_APPS.value) ?: emptyList()
    }
    /**
     * The key joins type and package with a pipe, so type "x" and package "com.example" give
     * "x|com.example". The same package can therefore sit in several lists at once under different
     * keys.
     */
    suspend fun insertSelectedApps(type: String, packageName: String, appName: String) {

        val key = "$type|$packageName"

        val model = SelectedAppItemModel(key, appName, packageName, type)

        // The local write runs before the Firestore write. If the DAO is null, the local write is
        // silently skipped, but the model is still sent to Firestore. If the local insert throws,
        // Firestore is never reached.
        AppDatabase.getInstance().selectedAppsListDao()?.insertApp(model)

        FirebaseFireStoreUtil.storeSelectedAppFireStore(model)

    }

    suspend fun deleteSelectedApps(type: String, packageName: String) {

        // This key must be built exactly as in insertSelectedApps, or both deletes will miss the
        // stored row.
        val key = "$type|$packageName"

        // The Firestore delete runs even when the DAO is null and no local row was removed.
        AppDatabase.getInstance().selectedAppsListDao()?.deleteApp(key)

        FirebaseFireStoreUtil.deleteSelectedAppFireStore(key)

    }

    /**
     * Returns the rows of every list together, with no identifier filter, or an empty list if the
     * DAO or its result is null.
     */
    suspend fun getAllData(): List<SelectedAppItemModel> {
        return AppDatabase.getInstance().selectedAppsListDao()?.getAllDataNormal() ?: emptyList()
    }

    /**
     * Stores the item as given, without building a key and without the Firestore call. Its key
     * must already be in the "type|packageName" form for deleteSelectedApps to find it later.
     */
    suspend fun insertSelectedAppsLocal(item: SelectedAppItemModel) {
        AppDatabase.getInstance().selectedAppsListDao()?.insertApp(item)
    }


    /**
     * Only the two supported-app identifiers take icons from BlockerPageUtils, matched by key. If
     * no entry matches, the icon is null. All other identifiers look up the installed app's icon
     * by package name.
     */
    private suspend fun getDisplayApps(it: List<SelectedAppItemModel>,selectedAppListIdentifier: SelectedAppListIdentifier): List<DisplayAppsItemModel> {
        return it.map { item ->
            val icon = when(selectedAppListIdentifier){
                SelectedAppListIdentifier.SUPPORTED_SOCIAL_MEDIA_APPS -> BlockerPageUtils.supportedSocialMediaApps().find { socialMedia -> socialMedia.key == item.key }?.appIcon
                SelectedAppListIdentifier.SUPPORTED_BROWSER_APPS -> BlockerPageUtils.supportedBrowserAndApps().find { browser -> browser.key == item.key }?.appIcon
                else -> DeviceAppDataUtil.getAppIconByPackageName(item.packageName)
            }
            // The rows are then sorted by lowercase app name. This makes "apple" come before
            // "Banana", which a case-sensitive sort would put after it.
            DisplayAppsItemModel(item.key, item.packageName, item.appName, icon,"")
        }.sortedBy { application ->
            application.appName.lowercase()
        }
    }


    suspend fun getDisplayVpnWhitelistApps(): List<DisplayAppsItemModel> {
        return getDisplayApps(getVpnWhitelistApps(), SelectedAppListIdentifier.VPN_WHITELIST_APPS)
    }

    suspend fun getDisplayWhitelistStopMeApps(): List<DisplayAppsItemModel> {
        return getDisplayApps(getWhitelistStopMeApps(), SelectedAppListIdentifier.WHITELIST_STOP_ME_APPS)
    }

    suspend fun getDisplayWhitelistUnsupportedBrowserApps(): List<DisplayAppsItemModel> {
        return getDisplayApps(getWhitelistUnsupportedBrowserApps(), SelectedAppListIdentifier.WHITELIST_UNSUPPORTED_BROWSER)
    }

    suspend fun getDisplayBlockInAppBrowserApps(): List<DisplayAppsItemModel> {
        return getDisplayApps(getBlockInAppBrowserApps(), SelectedAppListIdentifier.BLOCK_IN_APP_BROWSER_APPS)
    }

    /**
     * Icons for this list come from the supportedSocialMediaApps catalogue, not from the device. A
     * stored key missing from that catalogue gives a null icon.
     */
    suspend fun getDisplaySupportedSocialMediaApps(): List<DisplayAppsItemModel> {
        return getDisplayApps(getSupportedSocialMediaApps(), SelectedAppListIdentifier.SUPPORTED_SOCIAL_MEDIA_APPS)
    }

    /**
     * Icons come from supportedBrowserAndApps, found by key, in the same way as the social media
     * list above.
     */
    suspend fun getDisplaySupportedBrowserApps(): List<DisplayAppsItemModel> {
        return getDisplayApps(getSupportedBrowserApps(), SelectedAppListIdentifier.SUPPORTED_BROWSER_APPS)
    }

    suspend fun getDisplayMakeAnyBrowserSupportedApps(): List<DisplayAppsItemModel> {
        return getDisplayApps(getMakeAnyBrowserSupportedApps(), SelectedAppListIdentifier.MAKE_ANY_BROWSER_SUPPORTED_APPS)
    }

    suspend fun getDisplayBlockSettingPageByTitleApps(): List<DisplayAppsItemModel> {
        return getDisplayApps(getBlockSettingPageByTitleApps(), SelectedAppListIdentifier.BLOCK_SETTING_PAGE_BY_TITLE_APPS)
    }

    suspend fun getDisplayBlockApps(): List<DisplayAppsItemModel> {
        return getDisplayApps(getBlockApps(), SelectedAppListIdentifier.BLOCK_APPS)
    }

    suspend fun getDisplayBlockNewInstallApps(): List<DisplayAppsItemModel> {
        return getDisplayApps(getBlockNewInstallApps(), SelectedAppListIdentifier.BLOCK_NEW_INSTALL_APPS)
    }

    /**
     * This returns display models even though its name has no Display prefix. Its name differs
     * from the raw getter getBlockWhitelistDetectedApps only by the capital L.
     */
    suspend fun getBlockWhiteListDetectedApps(): List<DisplayAppsItemModel> {
        return getDisplayApps(getBlockWhitelistDetectedApps(), SelectedAppListIdentifier.BLOCK_WHITELIST_DETECTED_APPS)
    }
}
