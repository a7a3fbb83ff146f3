package com.selritro.nopox.database.pendingRequests

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One request to the accountability partner. key is the creation time as text (also the Firestore
 * document id); requestIdentifier a PartnerPendingRequestIdentifier value; itemKey the store key the
 * request changes; approvalType a PartnerApprovalTypeIdentifier value; apType the partner type
 * (AccountabilityPartnerTypeIdentifiers value) the request went to.
 */
@Entity
data class PendingRequestItemModel(
    @PrimaryKey
    @ColumnInfo(name = "createdAt")
    var key: String = "",
    @ColumnInfo(name = "identifier")
    var requestIdentifier: String = "",
    var itemKey: String = "",
    var approvalType: Long = PartnerApprovalTypeIdentifier.PENDING.value,
    @ColumnInfo(name = "partnerApprovalType")
    var apType: Long = 0,
    var appName: String = "",
    var keyWord: String = "",
    var switchNumber: Long = 0
) {
    /** The readable text of this request, as the request cards and notifications show it. */
    val requestDisplayMessage: String
        get() = PendingRequestValues.requestDisplayItemByIdentifier(
            requestIdentifier,
            appName.ifEmpty { keyWord },
            switchNumber,
            apType
        )
}
