package com.selritro.nopox.commons.utils.workManager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseFireStoreUtil
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PendingRequestValues
import com.selritro.nopox.features.blockerPage.repository.BlockerPageRepository

/**
 * Runs once the time delay of the request requestId has passed
 * (WorkerUtils.initTimeDelayCheckWorker), approves it, locally and in Firestore, and applies it. A request no
 * longer pending (cancelled meanwhile) or no longer stored is left as it is.
 */
class TimeDelayTriggerCheckWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val requestId = inputData.getString("requestId") ?: ""
        val pendingRequest = PendingRequestValues.getPendingRequestByKey(requestId)
        if (pendingRequest?.approvalType == PartnerApprovalTypeIdentifier.PENDING.value) {
            val approvedRequest = pendingRequest.copy(approvalType = PartnerApprovalTypeIdentifier.APPROVE.value)
            PendingRequestValues.insertPendingRequestValuesLocal(approvedRequest)
            FirebaseFireStoreUtil.storePendingRequestFireStore(approvedRequest)
            BlockerPageRepository().applyApprovedRequest(approvedRequest)
        }
        return Result.success()
    }
}
