package com.selritro.nopox.features.profilePage.data

import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.pendingRequests.PendingRequestItemModel
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers
import com.selritro.nopox.features.profilePage.identifiers.ProfilePageIdentifiers

/**
 * One row of the profile page. numberValue is the premium number on the premium and backup rows
 * and the accountability partner type on the account row. The account row keeps logout in the
 * "First" keys and delete account in the "Second" keys, with the pending requests of each.
 */
data class ProfilePageItemModel(
    val title: String = "",
    val message: String = "",
    val iconResource: Int = 0,
    val isShow: Boolean = true,
    val identifier: ProfilePageIdentifiers = ProfilePageIdentifiers.SECTION_PROFILE,
    val hasDetails: Boolean = false,
    val numberValue: Long = 0L,
    val premiumFeatureIdentifiers: PremiumFeatureIdentifiers? = null,
    val valueStoreKeyFirst: String = "",
    val requestStoreKeyFirst: PartnerPendingRequestIdentifier? = null,
    val pendingRequestItemModelFirst: List<PendingRequestItemModel>? = null,
    val valueStoreKeySecond: String = "",
    val requestStoreKeySecond: PartnerPendingRequestIdentifier? = null,
    val pendingRequestItemModelSecond: List<PendingRequestItemModel>? = null,
)
