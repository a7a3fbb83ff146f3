package com.selritro.nopox.features.blockerPage.data

import com.selritro.nopox.database.pendingRequests.PendingRequestItemModel
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel

/**
 * One card of the blocker settings list. Every property has a default, so SettingPageItemModel()
 * is the empty model the pages use as "closed". valueStoreKeyFirst/Second name where the card's
 * value is stored (a switch, app list or keyword list id) and requestStoreKeyFirst/Second the
 * PartnerPendingRequestIdentifier value used when a partner must approve a change. customMessage
 * carries the stored text (message, url, image uri, e-mail, DNS pair, keyword JSON or a
 * "protection|..." command) and numberValue the stored number.
 */
data class SettingPageItemModel(
    val title: String = "",
    val message: String = "",
    val featureIcon: Int = 0,
    val isShow: Boolean = true,
    val identifier: SettingPageItemIdentifiers = SettingPageItemIdentifiers.PORN_BLOCKER,
    val switchStatus: Boolean = false,
    val isRightInfo: Boolean = true,
    val isJointCardTop: Boolean = false,
    val isJointCardMid: Boolean = false,
    val isJointCardEnd: Boolean = false,
    val numberValue: Long = 0L,
    val customMessage: String = "",
    val notificationMessage: String = "",
    val valueStoreKeyFirst: String = "",
    val valueStoreKeySecond: String = "",
    val requestStoreKeyFirst: String = "",
    val requestStoreKeySecond: String = "",
    val selectedAppsList: List<DisplayAppsItemModel> = emptyList(),
    val pendingRequestItemModelFirst: List<PendingRequestItemModel>? = null,
    val pendingRequestItemModelSecond: List<PendingRequestItemModel>? = null,
    val isPremiumFeature: Boolean = false,
    val premiumFeatureIdentifiers: PremiumFeatureIdentifiers = PremiumFeatureIdentifiers.PREVENT_UNINSTALL,
)
