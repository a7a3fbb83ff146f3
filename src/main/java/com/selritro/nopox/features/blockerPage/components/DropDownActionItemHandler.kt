/*
 * Handles a choice from a detected app's drop-down menu. It logs an analytics event, then either
 * adds the selected app to the block list at once or, for whitelist lists, files a pending request
 * whose handling depends on the current accountability partner type. The handler is built for each
 * menu entry with that entry, the app the menu belongs to and the screen's state holders. It is
 * then invoked as a no-argument click callback, and every path ends by closing the menu.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.DetectAppActionItemModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel

internal class DropDownActionItemHandler(
    private val item: DetectAppActionItemModel,
    private val selectedDetectedApp: MutableState<DisplayAppsItemModel>,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val toast: MutableState<String>,
    private val context: Context,
    private val currentAccountabilityPartner: Long,
    private val showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    private val expanded: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // The event name is built from the identifier's enum name; for example, BLOCK_APPS gives
        // drop_menu_item_block_apps.
        AmplitudeEventsUtil.amplitudeEventDetectedAppsPage(
            "drop_menu_item_" + item.identifier.name.lowercase()
        )
        // Blocking needs no partner approval here: the view model is asked to enable the app in
        // that list directly, and the success toast is shown.
        if (item.identifier == SelectedAppListIdentifier.BLOCK_APPS) {
            blockerPageViewModel.blockingEnableDisableAction(
                valueStoreKeyFirst = item.identifier.value,
                appName = selectedDetectedApp.value.appName,
                packageName = selectedDetectedApp.value.packageName,
                requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE
            )
            toast.value = context.getString(R.string.successfully_added)
        } else {
            // Any identifier other than the VPN whitelist, including unexpected ones, is treated
            // as a stop-me whitelist request.
            var requestType = when (item.identifier) {
                SelectedAppListIdentifier.VPN_WHITELIST_APPS -> PartnerPendingRequestIdentifier.ADD_WHITELIST_VPN_APPS
                else -> PartnerPendingRequestIdentifier.ADD_WHITELIST_STOP_ME_APPS
            }

            // Time delay and real friend partners both store the request as pending and set no
            // toast.
            if (currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value || currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value) {
                // The item key joins the list value and the package name with a bar, so it is
                // specific to both this list and this app.
                blockerPageViewModel.storeNewPendingRequest(
                    requestIdentifier = requestType,
                    itemKey = item.identifier.value + "|" + selectedDetectedApp.value.packageName,
                    valueStoreKey = item.identifier.value,
                    approvalType = PartnerApprovalTypeIdentifier.PENDING.value,
                    packageName = selectedDetectedApp.value.packageName,
                    appName = selectedDetectedApp.value.appName,
                )
            } else if (currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value) {
                blockerPageViewModel.storeNewPendingRequest(
                    requestIdentifier = requestType,
                    itemKey = item.identifier.value + "|" + selectedDetectedApp.value.packageName,
                    valueStoreKey = item.identifier.value,
                    approvalType = PartnerApprovalTypeIdentifier.PENDING.value,
                    packageName = selectedDetectedApp.value.packageName,
                    appName = selectedDetectedApp.value.appName,
                )

                // Long sentence stores the same request and also opens the sentence-typing page,
                // with the list's name as its message and the request type as its request key.
                showTypeLongSentencePage.value = SettingPageItemModel().copy(
                    title = item.title,
                    message = item.identifier.name,
                    requestStoreKeyFirst = requestType.value
                )
            } else if (currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.NONE.value) {
                // With no partner set, nothing is stored and the user only sees a protective-mode
                // error toast.
                toast.value = context.getString(R.string.protective_mode_not_set_error)
            } else {
                // Any other partner value stores nothing and shows a generic error.
                toast.value = context.getString(R.string.something_wrong_try_again)
            }
        }
        // Closing the menu runs on every path, including the error ones.
        expanded.value = false
    }
}
