/*
 * Approval states whose Long values PendingRequestDao compares against approvalType; PENDING (0)
 * is its default.
 */
package com.selritro.nopox.database.pendingRequests

enum class PartnerApprovalTypeIdentifier(val value: Long) {
    PENDING(0),
    APPROVE(1),
    REJECT(2),
    CANCEL(3)
}
