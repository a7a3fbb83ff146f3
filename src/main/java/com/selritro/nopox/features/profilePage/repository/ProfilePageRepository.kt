package com.selritro.nopox.features.profilePage.repository

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.ProfilePageUrls
import com.selritro.nopox.commons.utils.TimeConversionUtils
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.pendingRequests.PendingRequestValues
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers
import com.selritro.nopox.features.profilePage.data.ProfilePageItemModel
import com.selritro.nopox.features.profilePage.identifiers.ProfilePageIdentifiers
import splitties.init.appCtx

class ProfilePageRepository {

    /**
     * Entries come back in a fixed order, each SECTION_* entry placed just before the items under
     * it. Every call reads premium, backup, user and pending-request state afresh, so the list is
     * a snapshot. In the account entry, resultSuccessFailure is true only when the signed-in user
     * has a non-empty email. That entry's premiumActiveValue carries the accountability partner
     * type status, not the premium number.
     */
    suspend fun profilePageItemList(): List<ProfilePageItemModel> {
        // A value of 0 means no backup exists and selects the "no backup" title. Any other value
        // is treated as epoch millis and formatted onto a new line of the created-backup title.
        val lastBackUpCreatedTime = SwitchStatusValues.getLastBackUpCreatedTime()

        // This number is read once and passed as premiumActiveValue to the premium and backup
        // entries. The premium entry's title and description read it again.
        val premiumNumberValue =SwitchStatusValues.getIsPremiumActiveNumber()

        // arrayListOf gives a mutable list, exposed through the read-only List type. The trailing
        // comma after the last entry is allowed by Kotlin.
        return arrayListOf(
                ProfilePageItemModel(
                        item = appCtx.getString(R.string.profile),
                        iconResource = 0,
                        resultSuccessFailure = true,
                        tagName = ProfilePageIdentifiers.SECTION_PROFILE,
                        startActivateProPage = false
                ),
                ProfilePageItemModel(
                        item = if (SwitchStatusValues.getIsPremiumActiveNumber() != 0L) appCtx.getString(R.string.premium_active) else appCtx.getString(R.string.premium_inactive),
                        description = when (SwitchStatusValues.getIsPremiumActiveNumber()) {
                            // 0 is the only "inactive" value. The title above uses the same != 0
                            // test, so every non-zero number counts as active.
                            0L -> appCtx.getString(R.string.premium_inactive_message)
                            // "${1}" interpolates the literal 1, so the description is "1", a
                            // space, the month string, a space, then the plan string.
                            1L -> "${1} " + appCtx.getString(R.string.month) + " " + appCtx.getString(R.string.plan)
                            // 12 selects the annual description. Every other non-zero value,
                            // including negatives or unlisted plan lengths, falls through to the
                            // lifetime description.
                            12L -> appCtx.getString(R.string.annual) + " " + appCtx.getString(R.string.plan)
                            else -> appCtx.getString(R.string.lifetime) + " " + appCtx.getString(R.string.plan)
                        },
                        iconResource = R.drawable.ic_nav_crown,
                        resultSuccessFailure = true,
                        tagName = ProfilePageIdentifiers.PREMIUM_STATUS,
                        startActivateProPage = true,
                        premiumActiveValue = premiumNumberValue
                ),
                ProfilePageItemModel(
                        item = FirebaseInstanceUtil.firebaseUser()?.email ?: "",
                        resultSuccessFailure = FirebaseInstanceUtil.firebaseUser()?.email.isNullOrEmpty() == false,
                        tagName = ProfilePageIdentifiers.LOG_OUT,
                        startActivateProPage = false,
                        rightTag = ProfilePageIdentifiers.LOG_OUT.value,
                        pendingRequestTag = PartnerPendingRequestIdentifier.LOG_OUT,
                        pendingRequestItem = PendingRequestValues.getPendingRequestItem(PartnerPendingRequestIdentifier.LOG_OUT),
                        rightPendingRequestTag = ProfilePageIdentifiers.DELETE_ACCOUNT.value,
                        rightPendingRequestValue = PartnerPendingRequestIdentifier.DELETE_ACCOUNT,
                        rightPendingRequestItem = PendingRequestValues.getPendingRequestItem(PartnerPendingRequestIdentifier.DELETE_ACCOUNT),
                        premiumActiveValue = SwitchStatusValues.getAccountabilityPartnerTypeStatus()
                ),
                ProfilePageItemModel(
                        // the title holds a "123" placeholder that is swapped for the backup time
                        item = if (lastBackUpCreatedTime == 0L) appCtx.getString(R.string.no_back_up_profile_section_title) else appCtx.getString(R.string.created_back_up_profile_section_title).replace("123", "\n${TimeConversionUtils.convertMillisToFullDateTime(lastBackUpCreatedTime)}"),
                        resultSuccessFailure = true,
                        tagName = ProfilePageIdentifiers.BACKUP,
                        startActivateProPage = false,
                        premiumFeatureIdentifier = PremiumFeatureIdentifiers.LOGIN_NOW,
                        premiumActiveValue = premiumNumberValue
                ),
                ProfilePageItemModel(
                        item = appCtx.getString(R.string.terms),
                        resultSuccessFailure = true,
                        tagName = ProfilePageIdentifiers.SECTION_TERMS,
                        startActivateProPage = false
                ),
                ProfilePageItemModel(
                        item = appCtx.getString(R.string.contact_us),
                        resultSuccessFailure = true,
                        tagName = ProfilePageIdentifiers.CONTACT_US,
                        startActivateProPage = true
                ),
                ProfilePageItemModel(
                        item = appCtx.getString(R.string.join_us_nopox_telegram_tag),
                        description = ProfilePageUrls.NOPOX_TELEGRAM.value,
                        resultSuccessFailure = true,
                        tagName = ProfilePageIdentifiers.TELEGRAM,
                        startActivateProPage = true
                ),
                ProfilePageItemModel(
                        item = appCtx.getString(R.string.terms_of_usage),
                        description = ProfilePageUrls.TERMS.value,
                        resultSuccessFailure = true,
                        tagName = ProfilePageIdentifiers.TERMS,
                        startActivateProPage = true
                ),
                ProfilePageItemModel(
                        item = appCtx.getString(R.string.privacy_policy),
                        description = ProfilePageUrls.POLICY.value,
                        resultSuccessFailure = true,
                        tagName = ProfilePageIdentifiers.PRIVACY,
                        startActivateProPage = true
                ),
                ProfilePageItemModel(
                        item = appCtx.getString(R.string.check_app_update_tag),
                        description = appCtx.getString(R.string.app_version) + " - 1.0.53",
                        resultSuccessFailure = true,
                        tagName = ProfilePageIdentifiers.APP_VERSION,
                        startActivateProPage = true
                ),
                ProfilePageItemModel(
                        item = appCtx.getString(R.string.other_apps_tag),
                        resultSuccessFailure = true,
                        tagName = ProfilePageIdentifiers.SECTION_OTHER_APPS,
                        startActivateProPage = false
                ),
                ProfilePageItemModel(
                        item = appCtx.getString(R.string.focusx_app_title),
                        resultSuccessFailure = true,
                        tagName = ProfilePageIdentifiers.APP_FOCUSX,
                        startActivateProPage = true
                ),
                ProfilePageItemModel(
                        item = appCtx.getString(R.string.gamemodex_app_title),
                        resultSuccessFailure = true,
                        tagName = ProfilePageIdentifiers.APP_GAME_MODE_X,
                        startActivateProPage = true
                ),
                ProfilePageItemModel(
                        item = appCtx.getString(R.string.appblockx_app_title),
                        resultSuccessFailure = true,
                        tagName = ProfilePageIdentifiers.APP_APPBLOCKX,
                        startActivateProPage = true
                ),
                ProfilePageItemModel(
                        item = appCtx.getString(R.string.notinx_app_title),
                        resultSuccessFailure = true,
                        tagName = ProfilePageIdentifiers.APP_NOTINX,
                        startActivateProPage = true
                ),

                )
    }

}
