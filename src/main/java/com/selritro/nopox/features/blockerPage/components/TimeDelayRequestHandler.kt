/*
 * Files a pending request for a setting item only when the configured accountability partner is
 * the time-delay type. For any other partner type, it sets an error message on the toast state
 * instead and stores nothing.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.selritro.nopox.R
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers

internal class TimeDelayRequestHandler(
    private val currentAccountabilityPartner: Long,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val toast: MutableState<String>,
    private val context: Context
) : (SettingPageItemModel) -> Unit {
    override fun invoke(settingItem: SettingPageItemModel) {
        // The partner value is fixed when the handler is constructed, so a handler built before
        // the partner changes keeps making its decision from the old value.
        if (currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value) {
            // The request identifier is looked up by requestStoreKeyFirst and is null when no
            // entry matches. valueStoreKeyFirst fills both key arguments, and numberValue is
            // passed along with the PENDING approval type.
            blockerPageViewModel.storeNewPendingRequest(
                PartnerPendingRequestIdentifier.values().find { requestIdentifier ->
                    requestIdentifier.value == settingItem.requestStoreKeyFirst
                },
                settingItem.valueStoreKeyFirst,
                settingItem.valueStoreKeyFirst,
                PartnerApprovalTypeIdentifier.PENDING.value,
                settingItem.numberValue
            )
        } else {
            toast.value =
                context.getString(R.string.time_delay_duration_set_error_not_ap_set)
        }
    }
}
