/*
 * Logs an analytics event for cancelling a pending request, then asks the blocker page view model
 * to mark that request, found by its key, as CANCEL.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PendingRequestItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel

class CancelPendingRequestAction(
    private val pendingRequestItemModel: PendingRequestItemModel,
    private val blockerPageViewModel: BlockerPageViewModel
) : Function0<Unit> {
    override fun invoke() {
        // The event name embeds the lowercased key, so a key "ABC" yields
        // "cancel_pending_request_abc".
        AmplitudeEventsUtil.amplitudeEventBlockerPage("cancel_pending_request_${pendingRequestItemModel.key.lowercase()}")
        blockerPageViewModel.updatePendingRequestStatus(
            pendingRequestItemModel.key,
            PartnerApprovalTypeIdentifier.CANCEL
        )
    }
}
