package com.selritro.nopox.commons.utils.firebaseUtils

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.selritro.nopox.commons.utils.notificationUtils.NotificationActionService.Companion.Actions
import com.selritro.nopox.commons.utils.notificationUtils.NotificationDisplayUtils
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PendingRequestValues
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.blockerPage.repository.BlockerPageRepository
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Receives the push messages. Their data carries title, description and flag; a partner's answer
 * to a request also carries requestKey and isApprove ("true" approves, anything else rejects).
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * The payload's flag values.
     */
    object NotificationFlags {
        const val NOTIFICATION_FLAG_PARTNER_APPROVE_REJECT = "partner_approve_reject"
        const val NOTIFICATION_FLAG_FEATURE_REMOVE_FROM_SUPPORT = "feature_remove_from_support"
    }

    /**
     * Runs on the messaging library's background thread, which waits here until the request is
     * stored and the notification posted.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        Timber.d("onMessageReceived==>>$data")
        val actionIdentifier = when (data["flag"]) {
            NotificationFlags.NOTIFICATION_FLAG_PARTNER_APPROVE_REJECT -> Actions.REAL_FRIEND_APPROVE_REJECT_ACTION
            // A feature support removed, or any other message: a tap opens the app.
            else -> Actions.FEATURE_TURN_OFF_ACTION
        }
        runBlocking {
            if (data["flag"] == NotificationFlags.NOTIFICATION_FLAG_PARTNER_APPROVE_REJECT) {
                // The partner's answer to a still pending request is stored on its local copy
                // (Firestore already holds it) and, if it approves, applied; an answer to a request
                // no longer pending (cancelled meanwhile) changes nothing.
                PendingRequestValues.getPendingRequestByKey(data["requestKey"] ?: "")?.takeIf { it.approvalType == PartnerApprovalTypeIdentifier.PENDING.value }?.let {
                    val approvalType = if (data["isApprove"] == "true") {
                        PartnerApprovalTypeIdentifier.APPROVE
                    } else {
                        PartnerApprovalTypeIdentifier.REJECT
                    }
                    PendingRequestValues.insertPendingRequestValuesLocal(it.copy(approvalType = approvalType.value))
                    if (approvalType == PartnerApprovalTypeIdentifier.APPROVE) BlockerPageRepository().applyApprovedRequest(it)
                }
            }
            NotificationDisplayUtils.showSimpleNotification(data, actionIdentifier)
        }
    }

    override fun onNewToken(token: String) {
        runBlocking {
            SwitchStatusValues.setFirebaseToken(token)
            FirebaseFireStoreUtil.fireStoreUpdateFcmToken(token)
        }
    }
}
