/*
 * Handles a click on an app shown under a blocker setting and turns a long click into either a
 * pending removal request or a direct blocking action. The class is itself a function of the
 * clicked app and the click type, so an instance can be passed straight to a list as its click
 * callback. For list-style settings, the request is stored through the view model, and which path
 * runs depends on the active accountability partner type. The long-sentence type also writes a
 * Compose state that the UI observes to open the sentence page. An unset or unknown type writes a
 * toast message instead.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.appDisplay.data.LauncherAppsClickIdentifier
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel

/**
 * The two MutableState fields are only written here, never read, so the caller owns them and
 * reacts to their changes.
 */
internal class SelectedAppClickHandler(
    private val settingPageItemModel: SettingPageItemModel,
    private val currentAccountabilityPartner: Long,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    private val toast: MutableState<String>,
    private val context: Context
) : (DisplayAppsItemModel, LauncherAppsClickIdentifier) -> Unit {

    override fun invoke(selectedItem: DisplayAppsItemModel, clickType: LauncherAppsClickIdentifier) {
        // Only long clicks act. Any other click type returns without logging or storing anything.
        if (clickType == LauncherAppsClickIdentifier.LONG_CLICK) {
            // The event name is built from the lowercased enum name, so BLOCKLIST_APPS logs
            // "remove_app_blocklist_apps". It is sent before the partner check, so it is logged
            // even when no request is stored.
            AmplitudeEventsUtil.amplitudeEventBlockerPage("remove_app_" + settingPageItemModel.identifier.name.lowercase())

            when (settingPageItemModel.identifier) {
                SettingPageItemIdentifiers.SUPPORTED_BROWSERS,
                SettingPageItemIdentifiers.SUPPORTED_SOCIAL_MEDIA,
                SettingPageItemIdentifiers.BLOCKLIST_APPS,
                SettingPageItemIdentifiers.BLOCK_NEW_INSTALL_APPS,
                SettingPageItemIdentifiers.BLOCK_IN_APP_BROWSERS,
                SettingPageItemIdentifiers.MAKE_ANY_BROWSER_SUPPORTED,
                SettingPageItemIdentifiers.BLOCK_SETTING_PAGE_BY_TITLE_APPS -> {
                    // New-install blocking keeps its app list under the second key pair
                    val (requestStoreKey, valueStoreKey) = if (settingPageItemModel.identifier == SettingPageItemIdentifiers.BLOCK_NEW_INSTALL_APPS) {
                        settingPageItemModel.requestStoreKeySecond to settingPageItemModel.valueStoreKeySecond
                    } else {
                        settingPageItemModel.requestStoreKeyFirst to settingPageItemModel.valueStoreKeyFirst
                    }
                    // Both these partner types take the same path: the request is stored with
                    // PENDING status and nothing else happens here.
                    if (currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value || currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value) {
                        // The request type is the enum entry whose value equals requestStoreKey.
                        // If no entry matches, firstOrNull yields null and the view model receives
                        // null.
                        blockerPageViewModel.storeNewPendingRequest(
                            PartnerPendingRequestIdentifier.values()
                                .firstOrNull { it.value == requestStoreKey },
                            selectedItem.key,
                            valueStoreKey,
                            PartnerApprovalTypeIdentifier.PENDING.value,
                            packageName = selectedItem.packageName, appName = selectedItem.appName
                        )
                    } else if (currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value) {
                        // The pending request is stored before the sentence page is opened, using
                        // the same arguments as the branch above.
                        blockerPageViewModel.storeNewPendingRequest(
                            PartnerPendingRequestIdentifier.values()
                                .firstOrNull { it.value == requestStoreKey },
                            selectedItem.key,
                            valueStoreKey,
                            PartnerApprovalTypeIdentifier.PENDING.value,
                             packageName = selectedItem.packageName, appName = selectedItem.appName
                        )

                        // The copy narrows the model to the single clicked app and puts the chosen
                        // key pair into the First fields. For BLOCK_NEW_INSTALL_APPS, this means
                        // the Second keys arrive in the First fields, so whoever reads this state
                        // finds the right pair there for every setting.
                        showTypeLongSentencePage.value = settingPageItemModel.copy(
                            selectedAppsList = listOf(selectedItem),
                            valueStoreKeyFirst = valueStoreKey,
                            requestStoreKeyFirst = requestStoreKey
                        )
                    } else if (currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.NONE.value) {
                        // NONE means no partner type has been chosen. The user sees an error
                        // instead of a request being stored.
                        toast.value =
                            context.getString(R.string.protective_mode_not_set_error)
                    } else {
                        // Any partner value not matched above ends here, with a generic error
                        // message.
                        toast.value = context.getString(R.string.something_wrong_try_again)
                    }
                }


                else -> {
                    // Settings outside the list above skip the partner check entirely. They act at
                    // once with ENABLE, using the first value key and the model's numberValue.
                    blockerPageViewModel.blockingEnableDisableAction(
                        settingPageItemModel.valueStoreKeyFirst,
                        settingPageItemModel.numberValue,
                        appName=selectedItem.appName,
                        packageName = selectedItem.packageName,
                        requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE
                    )

                }
            }

        }
    }
}
