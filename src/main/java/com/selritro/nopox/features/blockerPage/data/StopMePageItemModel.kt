/*
 * Holds the immutable state of one stop-me page row: its texts, an icon id, visibility, switch and
 * info flags, card-joining flags, selected apps and optional duration and pending-request records.
 */
package com.selritro.nopox.features.blockerPage.data

import com.selritro.nopox.database.pendingRequests.PendingRequestItemModel
import com.selritro.nopox.database.stopMeDuration.StopMeDurationItemModel
import com.selritro.nopox.features.blockerPage.identifiers.StopMePageItemIdentifiers
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel

/**
 * Every property has a default, so callers can name only the fields a row needs and derive changed
 * rows with the generated copy. The duration and pending-request fields stay null unless set, and
 * identifier falls back to SECTION_INSTANT.
 */
data class StopMePageItemModel(
    val title: String = "",
    val message: String = "",
    val featureIcon: Int = 0,
    val isShow: Boolean = true,
    val identifier: StopMePageItemIdentifiers = StopMePageItemIdentifiers.SECTION_INSTANT,
    val switchStatus: Boolean = false,
    val isRightInfo: Boolean = true,
    val isJointCardTop: Boolean = false,
    val isJointCardMid: Boolean = false,
    val isJointCardEnd: Boolean = false,
    val isInfoActive: Boolean = false,
    val selectedAppsList: List<DisplayAppsItemModel> = emptyList(),
    val customMessage: String = "",
    val isDualSecondAction: Boolean = false,

    val stopMeDurationItemModel: StopMeDurationItemModel? = null,
    val pendingRequestItemModel: List<PendingRequestItemModel>? = null,
)
