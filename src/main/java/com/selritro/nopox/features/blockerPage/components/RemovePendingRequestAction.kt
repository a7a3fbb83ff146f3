/*
 * A callback that cancels one pending request. It first sends a label built from the page item's
 * identifier, then asks the blocker page view model to set the request with the given key to
 * CANCEL.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PendingRequestItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.StopMePageItemModel

internal class RemovePendingRequestAction(
    private val stopMePageItemModel: StopMePageItemModel,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val pendingRequestItemModel: PendingRequestItemModel
) : Function0<Unit> {
    override fun invoke() {
        // Example: an identifier named FOCUS gives remove_pending_request_focus.
        AmplitudeEventsUtil.amplitudeEventFocusModePage(
            "remove_pending_request_"
                    + stopMePageItemModel.identifier.name.lowercase()
        )
        // Only the request key is read here; the other fields of pendingRequestItemModel are
        // ignored.
        blockerPageViewModel.updatePendingRequestStatus(
            pendingRequestItemModel.key,
            PartnerApprovalTypeIdentifier.CANCEL
        )
    }
}
