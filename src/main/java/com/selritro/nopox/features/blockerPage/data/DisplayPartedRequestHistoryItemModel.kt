package com.selritro.nopox.features.blockerPage.data

import com.selritro.nopox.database.pendingRequests.PendingRequestItemModel

/**
 * One row of the partner request history, already formatted for display. The month header
 * (displayMonth, displayYear, requestCountOnMonth) is drawn only when isDateVisible, i.e. on the
 * first row of each month.
 */
data class DisplayPartedRequestHistoryItemModel(
    val displayMonth: String = "",
    val displayYear: String = "",
    val isDateVisible: Boolean = false,
    val requestCountOnMonth: String = "",
    val partnerType: String = "",
    val displayRequestTime: String = "",
    val title: String = "",
    val displayActionTime: String = "",
    val displayRequestStatus: String = "",
    val pendingRequestItemModel: PendingRequestItemModel? = null
)
