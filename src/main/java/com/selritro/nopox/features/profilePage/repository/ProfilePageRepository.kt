/*
 * Builds the rows of the profile page as ProfilePageItemModel objects, each tagged with a
 * ProfilePageIdentifiers entry that tells the page what the row is. The one suspend method reads
 * current state from SwitchStatusValues (premium level, last backup time, partner type status),
 * PendingRequestValues and the Firebase user. It joins that state with string resources and links
 * from ProfilePageUrls. Rows that lead somewhere set hasDetails true, while section headers and
 * the account and backup rows set it false. No state is kept between calls, so a caller sees new
 * premium, backup or sign-in state only by calling again.
 */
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

/**
 * Has no fields or constructor parameters, so instances are interchangeable. profilePageItemList
 * is a suspend function and must be called from a coroutine or another suspend function.
 */
class ProfilePageRepository {

    /**
     * Entries come back in a fixed order, each SECTION_* entry placed just before the items under
     * it. Every call reads premium, backup, user and pending-request state afresh, so the list is
     * a snapshot. In the account entry, isShow is true only when the signed-in user
     * has a non-empty email. That entry's numberValue carries the accountability partner
     * type status, not the premium number.
     */
    suspend fun profilePageItemList(): List<ProfilePageItemModel> {
        // Zero here picks the no-backup title. Any other value is passed to
        // convertMillisToFullDateTime as milliseconds. For example, a nonzero time yields the
        // created-backup string with its placeholder replaced by a newline and the formatted date.
        val lastBackUpCreatedTime = SwitchStatusValues.getLastBackUpCreatedTime()

        // This number is read once and passed as numberValue to the premium and backup
        // entries. The premium entry's title and description read it again.
        val premiumNumberValue =SwitchStatusValues.getIsPremiumActiveNumber()

        // Fifteen rows are built, while the enum has sixteen entries. DELETE_ACCOUNT has no row of
        // its own and rides on the account row as its second value-store key and pending request,
        // with LOG_OUT as the first. The premium and backup rows get the same premiumNumberValue,
        // and only the backup row sets premiumFeatureIdentifiers, to LOGIN_NOW. The Telegram,
        // terms and privacy rows carry their link in message rather than title. The app version
        // text is a resource string joined to a literal suffix. The trailing comma after the last
        // row adds no entry.
        return arrayListOf(
                ProfilePageItemModel(
                        title = appCtx.getString(R.string.profile),
                        iconResource = 0,
                        isShow = true,
                        identifier = ProfilePageIdentifiers.SECTION_PROFILE,
                        hasDetails = false
                ),
                ProfilePageItemModel(
                        title = if (SwitchStatusValues.getIsPremiumActiveNumber() != 0L) appCtx.getString(R.string.premium_active) else appCtx.getString(R.string.premium_inactive),
                        message = when (SwitchStatusValues.getIsPremiumActiveNumber()) {
                            // Zero means no premium. The title's != 0L test gives premium_inactive
                            // and this branch gives the inactive message, so title and message
                            // agree on 0.
                            0L -> appCtx.getString(R.string.premium_inactive_message)
                            // The template ${1} just yields the text 1. So if the month and plan
                            // resources read month and plan, a value of 1 gives the message 1
                            // month plan.
                            1L -> "${1} " + appCtx.getString(R.string.month) + " " + appCtx.getString(R.string.plan)
                            // Twelve gives the annual plan text. Every value other than 0, 1 and
                            // 12, such as 6 or -1, drops to the lifetime branch below, and since
                            // it is nonzero the title shows premium_active.
                            12L -> appCtx.getString(R.string.annual) + " " + appCtx.getString(R.string.plan)
                            else -> appCtx.getString(R.string.lifetime) + " " + appCtx.getString(R.string.plan)
                        },
                        iconResource = R.drawable.ic_nav_crown,
                        isShow = true,
                        identifier = ProfilePageIdentifiers.PREMIUM_STATUS,
                        hasDetails = true,
                        numberValue = premiumNumberValue
                ),
                ProfilePageItemModel(
                        title = FirebaseInstanceUtil.firebaseUser()?.email ?: "",
                        isShow = FirebaseInstanceUtil.firebaseUser()?.email.isNullOrEmpty() == false,
                        identifier = ProfilePageIdentifiers.LOG_OUT,
                        hasDetails = false,
                        valueStoreKeyFirst = ProfilePageIdentifiers.LOG_OUT.value,
                        requestStoreKeyFirst = PartnerPendingRequestIdentifier.LOG_OUT,
                        pendingRequestItemModelFirst = PendingRequestValues.getPendingRequestItem(PartnerPendingRequestIdentifier.LOG_OUT),
                        valueStoreKeySecond = ProfilePageIdentifiers.DELETE_ACCOUNT.value,
                        requestStoreKeySecond = PartnerPendingRequestIdentifier.DELETE_ACCOUNT,
                        pendingRequestItemModelSecond = PendingRequestValues.getPendingRequestItem(PartnerPendingRequestIdentifier.DELETE_ACCOUNT),
                        numberValue = SwitchStatusValues.getAccountabilityPartnerTypeStatus()
                ),
                ProfilePageItemModel(
                        // the title holds a "123" placeholder that is swapped for the backup time
                        title = if (lastBackUpCreatedTime == 0L) appCtx.getString(R.string.no_back_up_profile_section_title) else appCtx.getString(R.string.created_back_up_profile_section_title).replace("123", "\n${TimeConversionUtils.convertMillisToFullDateTime(lastBackUpCreatedTime)}"),
                        isShow = true,
                        identifier = ProfilePageIdentifiers.BACKUP,
                        hasDetails = false,
                        premiumFeatureIdentifiers = PremiumFeatureIdentifiers.LOGIN_NOW,
                        numberValue = premiumNumberValue
                ),
                ProfilePageItemModel(
                        title = appCtx.getString(R.string.terms),
                        isShow = true,
                        identifier = ProfilePageIdentifiers.SECTION_TERMS,
                        hasDetails = false
                ),
                ProfilePageItemModel(
                        title = appCtx.getString(R.string.contact_us),
                        isShow = true,
                        identifier = ProfilePageIdentifiers.CONTACT_US,
                        hasDetails = true
                ),
                ProfilePageItemModel(
                        title = appCtx.getString(R.string.join_us_nopox_telegram_tag),
                        message = ProfilePageUrls.NOPOX_TELEGRAM.value,
                        isShow = true,
                        identifier = ProfilePageIdentifiers.TELEGRAM,
                        hasDetails = true
                ),
                ProfilePageItemModel(
                        title = appCtx.getString(R.string.terms_of_usage),
                        message = ProfilePageUrls.TERMS.value,
                        isShow = true,
                        identifier = ProfilePageIdentifiers.TERMS,
                        hasDetails = true
                ),
                ProfilePageItemModel(
                        title = appCtx.getString(R.string.privacy_policy),
                        message = ProfilePageUrls.POLICY.value,
                        isShow = true,
                        identifier = ProfilePageIdentifiers.PRIVACY,
                        hasDetails = true
                ),
                ProfilePageItemModel(
                        title = appCtx.getString(R.string.check_app_update_tag),
                        message = appCtx.getString(R.string.app_version) + " - 1.0.53",
                        isShow = true,
                        identifier = ProfilePageIdentifiers.APP_VERSION,
                        hasDetails = true
                ),
                ProfilePageItemModel(
                        title = appCtx.getString(R.string.other_apps_tag),
                        isShow = true,
                        identifier = ProfilePageIdentifiers.SECTION_OTHER_APPS,
                        hasDetails = false
                ),
                ProfilePageItemModel(
                        title = appCtx.getString(R.string.focusx_app_title),
                        isShow = true,
                        identifier = ProfilePageIdentifiers.APP_FOCUSX,
                        hasDetails = true
                ),
                ProfilePageItemModel(
                        title = appCtx.getString(R.string.gamemodex_app_title),
                        isShow = true,
                        identifier = ProfilePageIdentifiers.APP_GAME_MODE_X,
                        hasDetails = true
                ),
                ProfilePageItemModel(
                        title = appCtx.getString(R.string.appblockx_app_title),
                        isShow = true,
                        identifier = ProfilePageIdentifiers.APP_APPBLOCKX,
                        hasDetails = true
                ),
                ProfilePageItemModel(
                        title = appCtx.getString(R.string.notinx_app_title),
                        isShow = true,
                        identifier = ProfilePageIdentifiers.APP_NOTINX,
                        hasDetails = true
                ),

                )
    }

}
