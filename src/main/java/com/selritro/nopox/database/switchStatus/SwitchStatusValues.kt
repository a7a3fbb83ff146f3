/*
 * Stores and reads app settings as items keyed by a type string from SwitchIdentifier, each item
 * carrying a number and a text message. Writes go through storeSwitchStatus or
 * setSwitchStatusItemAny, which insert into the local database and then send the same item to
 * Firestore; storeSwitchStatusLocal only inserts locally. Each getter asks the DAO for the item of
 * one type and falls back to a default when the DAO or the item is missing. As a result, a setting
 * that was never written reads as false, 0, an empty string or a named fallback. A few getters map
 * the stored number back to an enum constant.
 */
package com.selritro.nopox.database.switchStatus

import com.selritro.nopox.commons.utils.DeviceAppDataUtil
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseFireStoreUtil
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.RedirectUrlAppTypeIdentifiers
import com.selritro.nopox.features.mainActivityPage.identifiers.OutSideAppOpenFlowIdentifiers

/**
 * Holds no fields and calls AppDatabase.getInstance() on every access, so all state lives in the
 * database items and their Firestore copies.
 */
object SwitchStatusValues {

    /**
     * Takes the same write path as storeSwitchStatus but is public and takes type last, so a
     * caller that omits number or message must pass type by name. It can write any type string,
     * including the many types that have a getter here but no dedicated setter.
     */
    suspend fun setSwitchStatusItemAny(
        number: Long = 0,
        message: String = "",
        type: String
    ) {
        val switchStatusItem = SwitchStatusItemModel(type, number, message)
        AppDatabase.getInstance().switchStatusDao()?.let {
            it.insertSwitchStatusItem(switchStatusItem)
        }
        // This line still runs when switchStatusDao() returned null and nothing was saved locally.
        // If the local insert throws, execution stops before this line and the item never reaches
        // Firestore.
        FirebaseFireStoreUtil.storeSwitchStatusFireStore(switchStatusItem)
    }

    /**
     * Inserts an already built item into the local database only, so this call leaves the
     * Firestore copy untouched. When the DAO is null, the call does nothing.
     */
    suspend fun storeSwitchStatusLocal(
        item: SwitchStatusItemModel
    ) {
        AppDatabase.getInstance().switchStatusDao()?.let {
            it.insertSwitchStatusItem(item)
        }
    }

    // Saves the item locally and mirrors it to Firestore.
    private suspend fun storeSwitchStatus(
        type: String,
        number: Long = 0,
        message: String = ""
    ) {
        // The defaults of 0 and "" let flag setters pass only a status, while text setters such as
        // setFirebaseToken pass 0 explicitly with their text.
        val switchStatusItem = SwitchStatusItemModel(type, number, message)
        AppDatabase.getInstance().switchStatusDao()?.let {
            it.insertSwitchStatusItem(switchStatusItem)
        }
        FirebaseFireStoreUtil.storeSwitchStatusFireStore(switchStatusItem)
    }

    /**
     * Returns an empty list when the DAO is unavailable, so callers cannot tell a missing DAO from
     * an empty table.
     */
    suspend fun getAllData(
    ): List<SwitchStatusItemModel> {
        return AppDatabase.getInstance().switchStatusDao()?.getAllDataNormal() ?: listOf()
    }

    /**
     * Stores the number unchanged under VPN; getVpnSwitchStatus reads it back through status.
     */
    suspend fun setVpnSwitchStatus(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.VPN.value, status)
    }

    /**
     * Returns the raw number rather than a Boolean, with 0 when no item exists; getVpnSwitchData
     * returns the whole item, message included, or null.
     */
    suspend fun getVpnSwitchStatus(
    ): Long {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(
            SwitchIdentifier.VPN.value
        )?.status ?: 0
    }

    suspend fun getVpnSwitchData(
    ): SwitchStatusItemModel? {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(
            SwitchIdentifier.VPN.value
        )
    }

    /**
     * The value is written as a Long, but getPornBlockerSwitchStatus reads it back as a Boolean
     * through the DAO's getSwitchStatus, so the DAO decides which numbers count as on.
     */
    suspend fun setPornBlockSwitchStatus(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.PORN_BLOCKER.value, status)
    }

    /**
     * Returns false both when the DAO is unavailable and when the lookup yields null, so an unset
     * switch reads as off; every getter in this object that calls getSwitchStatus follows the same
     * rule.
     */
    suspend fun getPornBlockerSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.PORN_BLOCKER.value
        ) ?: false
    }

    /**
     * Returns the full PORN_BLOCKER item, or null, for callers that need more than the Boolean
     * view.
     */
    suspend fun getPornBlockerSwitchNumber(
    ): SwitchStatusItemModel? {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(
            SwitchIdentifier.PORN_BLOCKER.value
        )
    }

    suspend fun setDailyReportSwitchStatus(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.DAILY_REPORT.value, status)
    }

    suspend fun getDailyReportSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.DAILY_REPORT.value
        ) ?: false
    }

    /**
     * Within this object, only setSwitchStatusItemAny or storeSwitchStatusLocal can write
     * PREVENT_UNINSTALL.
     */
    suspend fun getPreventUninstallSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.PREVENT_UNINSTALL.value
        ) ?: false
    }

    /**
     * Read back as a Boolean by getTouchIdSwitchStatus from the same SET_TOUCH_ID item.
     */
    suspend fun setTouchIdSwitchStatus(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.SET_TOUCH_ID.value, status)
    }

    suspend fun getTouchIdSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.SET_TOUCH_ID.value
        ) ?: false
    }

    /**
     * Keeps the number and the text together in one SET_APP_LOCK item; getAppLockSwitchData
     * returns both, or null if the item was never written.
     */
    suspend fun setAppLockDate(
        number: Long, text: String
    ) {
        storeSwitchStatus(SwitchIdentifier.SET_APP_LOCK.value, number, text)
    }

    suspend fun getAppLockSwitchData(
    ): SwitchStatusItemModel? {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(
            SwitchIdentifier.SET_APP_LOCK.value
        )
    }

    /**
     * No getter for IS_FORCE_APP_LOCK_OFF exists in this object; the value is only saved locally
     * and sent to Firestore.
     */
    suspend fun setIsForceAppLockStatus(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.IS_FORCE_APP_LOCK_OFF.value, status)
    }

    /**
     * Paired with getForcePuOffStatus, which reads the same IS_FORCE_PU_OFF item as a Boolean.
     */
    suspend fun setIsForcePuOffStatus(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.IS_FORCE_PU_OFF.value, status)
    }

    suspend fun getForcePuOffStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.IS_FORCE_PU_OFF.value
        ) ?: false
    }

    /**
     * No matching getter here either; the value is only persisted and mirrored.
     */
    suspend fun setIsForceAccountabilityRemoveStatus(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.IS_FORCE_ACCOUNTABILITY_REMOVE.value, status)
    }

    suspend fun setRealFriendVisibleStatus(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.IS_REAL_FRIEND_VISIBLE.value, status)
    }

    suspend fun getRealFriendVisibleStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.IS_REAL_FRIEND_VISIBLE.value
        ) ?: false
    }

    /**
     * Returns the full IS_REAL_FRIEND_VISIBLE item, while getRealFriendVisibleStatus returns only
     * its Boolean view.
     */
    suspend fun getRealFriendVisibleData(
    ): SwitchStatusItemModel? {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(
            SwitchIdentifier.IS_REAL_FRIEND_VISIBLE.value
        )
    }

    suspend fun getDisableForgotPasswordSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.DISABLE_FORGOT_PASSWORD.value
        ) ?: false
    }

    suspend fun setRatingGivenStatus(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.IS_RATING_GIVEN.value, status)
    }

    suspend fun getRatingGivenStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.IS_RATING_GIVEN.value
        ) ?: false
    }

    /**
     * Stores the number as given; this object has no getter for RATING_LAST_SHOW.
     */
    suspend fun setRatingLastShowValue(
        value: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.RATING_LAST_SHOW.value, value)
    }

    /**
     * This getter and most of the block getters that follow, up to getBlockScreenCustomMessage,
     * have no setter in this object. Their items can be written here only through
     * setSwitchStatusItemAny or storeSwitchStatusLocal.
     */
    suspend fun getBlockRecentAppsSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.BLOCK_RECENT_APPS.value
        ) ?: false
    }

    suspend fun getBlockNotificationDrawerSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.BLOCK_NOTIFICATION_DRAWER.value
        ) ?: false
    }

    suspend fun getBlockWhatsappStatusSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.BLOCK_WHATSAPP_STATUS.value
        ) ?: false
    }

    /**
     * Reads the message of the BLOCK_SCREEN_IMAGE item, not its number, and returns "" when the
     * DAO or the item is missing.
     */
    suspend fun getBlockScreenStoreImagePath(
    ): String {
        return AppDatabase.getInstance().switchStatusDao()?.getMessage(
            SwitchIdentifier.BLOCK_SCREEN_IMAGE.value
        )?.message ?: ""
    }

    suspend fun getBlockYoutubeShortsSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.BLOCK_YT_SHORTS.value
        ) ?: false
    }

    suspend fun getBlockYoutubeSearchSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.BLOCK_YT_SEARCH.value
        ) ?: false
    }

    suspend fun getBlockInstagramReelsSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.BLOCK_INSTAGRAM_REELS.value
        ) ?: false
    }

    suspend fun getBlockInstagramSearchSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.BLOCK_INSTAGRAM_SEARCH_PAGE.value
        ) ?: false
    }

    suspend fun getBlockSnapChatSpotlightSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.BLOCK_SNAPCHAT_SPOTLIGHT.value
        ) ?: false
    }

    suspend fun getBlockSnapChatStoriesSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.BLOCK_SNAPCHAT_STORIES.value
        ) ?: false
    }

    suspend fun getBlockNewInstallAppsSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.BLOCK_NEW_INSTALL_APPS.value
        ) ?: false
    }

    suspend fun getBlockAllWebsiteSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.BLOCK_ALL_WEBSITE.value
        ) ?: false
    }

    suspend fun getBlockUnsupportedBrowsersSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.BLOCK_UNSUPPORTED_BROWSERS.value
        ) ?: false
    }

    suspend fun getBlockImageVideoSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.BLOCK_IMAGE_VIDEO_SEARCH.value
        ) ?: false
    }

    /**
     * Saved under SEARCH_RESULT_FILTER, which is the type getSafeSearchSwitchStatus reads.
     */
    suspend fun setSafeSearchSwitchStatus(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.SEARCH_RESULT_FILTER.value, status)
    }

    suspend fun getSafeSearchSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.SEARCH_RESULT_FILTER.value
        ) ?: false
    }

    suspend fun getBlockTelegramSearchSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.BLOCK_TELEGRAM_SEARCH.value
        ) ?: false
    }

    suspend fun getBlockSettingPageByTitleSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.BLOCK_SETTING_PAGE_BY_TITLE.value
        ) ?: false
    }

    suspend fun getPhoneRebootSwitchStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.BLOCK_PHONE_REBOOT.value
        ) ?: false
    }

    /**
     * Defaults to 5 rather than 0 when the DAO or the item is missing, so an unset countdown still
     * yields a positive number.
     */
    suspend fun getBlockScreenCountDownTimeSetStatus(
    ): Long {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(
            SwitchIdentifier.BLOCK_SCREEN_COUNT_DOWN_TIME.value
        )?.status ?: 5L
    }

    suspend fun getBlockScreenCustomMessage(
    ): String {
        return AppDatabase.getInstance().switchStatusDao()?.getMessage(
            SwitchIdentifier.BLOCK_SCREEN_CUSTOM_MESSAGE.value
        )?.message ?: ""
    }

    /**
     * For example, a stored message "Stay strong" gives true, while an empty message gives false.
     * A missing item also gives false, because it becomes "" before the check.
     */
    suspend fun getBlockScreenCustomMessageSetStatus(
    ): Boolean {
        val message = AppDatabase.getInstance().switchStatusDao()?.getMessage(
            SwitchIdentifier.BLOCK_SCREEN_CUSTOM_MESSAGE.value
        )?.message ?: ""
        return !message.isNullOrEmpty()
    }

    //RealFriend

    suspend fun setAccountabilityPartnerTypeStatus(
        status: Long,
        friendEmail: String = ""
    ) {
        // The partner type goes into the number and friendEmail into the message of the same
        // ACCOUNTABILITY_PARTNER item. A call without an email therefore stores "", which
        // getRealFriendEmail will then return.
        storeSwitchStatus(SwitchIdentifier.ACCOUNTABILITY_PARTNER.value, status, friendEmail)
    }

    /**
     * Unlike getAccountabilityPartnerTypeIdentifier, a missing item defaults to NONE.value here
     * rather than to 0L.
     */
    suspend fun getAccountabilityPartnerTypeStatus(
    ): Long {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(
            SwitchIdentifier.ACCOUNTABILITY_PARTNER.value
        )?.status ?: AccountabilityPartnerTypeIdentifiers.NONE.value
    }

    /**
     * Compares the stored number with each constant's value in turn. For example, a number equal
     * to TIME_DELAY.value returns TIME_DELAY, and any number matching none of REAL_FRIEND,
     * LONG_SENTENCE or TIME_DELAY returns NONE. A missing item is read as 0L first and then goes
     * through the same comparisons.
     */
    suspend fun getAccountabilityPartnerTypeIdentifier(
    ): AccountabilityPartnerTypeIdentifiers {
        val status = AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(
            SwitchIdentifier.ACCOUNTABILITY_PARTNER.value
        )?.status ?: 0L
        return if (status == AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value) {
            AccountabilityPartnerTypeIdentifiers.REAL_FRIEND
        } else if (status == AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value) {
            AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE
        } else if (status == AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value) {
            AccountabilityPartnerTypeIdentifiers.TIME_DELAY
        } else {
            AccountabilityPartnerTypeIdentifiers.NONE
        }
    }

    /**
     * Reads the message of the ACCOUNTABILITY_PARTNER item, which is the email written by
     * setAccountabilityPartnerTypeStatus.
     */
    suspend fun getRealFriendEmail(
    ): String {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(
            SwitchIdentifier.ACCOUNTABILITY_PARTNER.value
        )?.message ?: ""
    }

    /**
     * The token is kept in the message with number 0 and, like every write through
     * storeSwitchStatus, is also sent to Firestore.
     */
    suspend fun setFirebaseToken(
        token: String
    ) {
        storeSwitchStatus(SwitchIdentifier.FIREBASE_TOKEN.value, 0, token)
    }

    suspend fun getFirebaseToken(
    ): String {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(
            SwitchIdentifier.FIREBASE_TOKEN.value
        )?.message ?: ""
    }

    suspend fun setSupportedBrowserDefaultAppSetStatus(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.IS_SUPPORTED_BROWSER_DEFAULT_APP_SET.value, status)
    }

    suspend fun getSupportedBrowserDefaultAppSetStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.IS_SUPPORTED_BROWSER_DEFAULT_APP_SET.value
        ) ?: false
    }

    suspend fun setSupportedSocialMediaDefaultAppSetStatus(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.IS_SUPPORTED_SOCIAL_MEDIA_DEFAULT_APP_SET.value, status)
    }

    suspend fun getSupportedSocialMediaDefaultAppSetStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.IS_SUPPORTED_SOCIAL_MEDIA_DEFAULT_APP_SET.value
        ) ?: false
    }

    /**
     * Stores durationInHours unchanged; the value is not converted, and
     * getTimeDelayDurationSetStatus returns 0 when the item is unset.
     */
    suspend fun setTimeDelayDurationSetStatus(
        durationInHours: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.TIME_DELAY_DURATION.value, durationInHours)
    }

    suspend fun getTimeDelayDurationSetStatus(
    ): Long {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(
            SwitchIdentifier.TIME_DELAY_DURATION.value
        )?.status ?: 0L
    }

    /**
     * Returns true only for a non-empty LONG_SENTENCE_MESSAGE message; a missing DAO or item
     * becomes "" and gives false.
     */
    suspend fun getLongSentenceMessageSetStatus(
    ): Boolean {
        val message = AppDatabase.getInstance().switchStatusDao()?.getMessage(
            SwitchIdentifier.LONG_SENTENCE_MESSAGE.value
        )?.message ?: ""
        return !message.isNullOrEmpty()
    }

    suspend fun getLongSentenceCustomMessage(
    ): String {
        return AppDatabase.getInstance().switchStatusDao()?.getMessage(
            SwitchIdentifier.LONG_SENTENCE_MESSAGE.value
        )?.message ?: ""
    }

    /**
     * Follows the same rule: true only when the VPN_NOTIFICATION_CUSTOM_MESSAGE item has a
     * non-empty message.
     */
    suspend fun getVpnNotificationCustomMessageSetStatus(
    ): Boolean {
        val message = AppDatabase.getInstance().switchStatusDao()?.getMessage(
            SwitchIdentifier.VPN_NOTIFICATION_CUSTOM_MESSAGE.value
        )?.message ?: ""
        return !message.isNullOrEmpty()
    }

    suspend fun getVpnNotificationCustomMessage(
    ): String {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(
            SwitchIdentifier.VPN_NOTIFICATION_CUSTOM_MESSAGE.value
        )?.message ?: ""
    }

    suspend fun setIsIntroPremiumPageActionDoneStatus(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.IS_INTRO_PREMIUM_PAGE_ACTION_DONE.value, status)
    }

    suspend fun getIsIntroPremiumPageActionDoneStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.IS_INTRO_PREMIUM_PAGE_ACTION_DONE.value
        ) ?: false
    }

    /**
     * Stores durationInHours unchanged; getIsEligibleForBannerAdNumber returns that raw number, or
     * 0 when unset.
     */
    suspend fun setIsEligibleForBannerAdStatus(
        durationInHours: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.IS_ELIGIBLE_FOR_BANNER_AD.value, durationInHours)
    }

    suspend fun getIsEligibleForBannerAdNumber(
    ): Long {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(
            SwitchIdentifier.IS_ELIGIBLE_FOR_BANNER_AD.value
        )?.status ?: 0L
    }

    suspend fun setPremiumStatus(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.IS_PREMIUM_ACTIVE.value, status)
    }

    /**
     * Returns the raw number rather than a Boolean, so callers apply their own test; 0 means unset
     * or no DAO.
     */
    suspend fun getIsPremiumActiveNumber(
    ): Long {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(
            SwitchIdentifier.IS_PREMIUM_ACTIVE.value
        )?.status ?: 0L
    }

    /**
     * The currency code lives in the message with number 0 and is mirrored to Firestore like every
     * other setter's value.
     */
    suspend fun setCurrencyCode(
        code: String
    ) {
        storeSwitchStatus(SwitchIdentifier.USER_DEVICE_CURRENCY_CODE.value, 0, code)
    }

    /**
     * code is null when the DAO, the item or its message is missing, and each of those cases
     * becomes "".
     */
    suspend fun getUserDeviceCurrencyCode(
    ): String {
        val code =
            AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(SwitchIdentifier.USER_DEVICE_CURRENCY_CODE.value)?.message
        return code ?: ""
    }

    suspend fun setVpnDnsDefaultListSetStatus(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.IS_VPN_CUSTOM_DNS_DEFAULT_LIST_SET.value, status)
    }

    /**
     * Reads the same IS_VPN_CUSTOM_DNS_DEFAULT_LIST_SET item that setVpnDnsDefaultListSetStatus
     * writes, although the names differ.
     */
    suspend fun getVpnDnsCustomListSetStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.IS_VPN_CUSTOM_DNS_DEFAULT_LIST_SET.value
        ) ?: false
    }

    suspend fun setStopMeWhitelistDefaultAppSetStatus(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.IS_STOP_ME_WHITELIST_DEFAULT_APP_SET.value, status)
    }

    /**
     * Reads the IS_STOP_ME_WHITELIST_DEFAULT_APP_SET item written by
     * setStopMeWhitelistDefaultAppSetStatus.
     */
    suspend fun getStopMeWhitelistAppsSetStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.IS_STOP_ME_WHITELIST_DEFAULT_APP_SET.value
        ) ?: false
    }

    /**
     * Returns the whole CUSTOM_REDIRECT_URL item, because getBlockScreenRedirectUrl needs its
     * number to decide how to read the message.
     */
    suspend fun getRedirectUrlOrAppData(
    ): SwitchStatusItemModel? {
        return AppDatabase.getInstance().switchStatusDao()?.getMessage(
            SwitchIdentifier.CUSTOM_REDIRECT_URL.value
        )
    }

    /**
     * There is no "" fallback here, so null from any step reaches isNullOrEmpty and yields false.
     */
    suspend fun getRedirectUrlSetStatus(
    ): Boolean {
        val message = AppDatabase.getInstance().switchStatusDao()?.getMessage(
            SwitchIdentifier.CUSTOM_REDIRECT_URL.value
        )?.message
        return !message.isNullOrEmpty()
    }

    /**
     * When the item's number equals RedirectUrlAppTypeIdentifiers.APP.value, the message is used
     * as a package name and DeviceAppDataUtil turns it into an app name. Otherwise the message
     * itself is returned. "google.com" is returned when no item exists or when a non-app item has
     * a null message; an empty message comes back as "".
     */
    suspend fun getBlockScreenRedirectUrl(): String {
        val data = getRedirectUrlOrAppData()
        return data?.let { item: SwitchStatusItemModel ->
            if (item.status == RedirectUrlAppTypeIdentifiers.APP.value) {
                DeviceAppDataUtil.getAppNameByPackageName(item.message)
            } else {
                item.message ?: "google.com"
            }
        } ?: "google.com"
    }

    suspend fun setTermsApproveStatus(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.IS_TERMS_APPROVE.value, status)
    }

    suspend fun getTermsApproveStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.IS_TERMS_APPROVE.value
        ) ?: false
    }

    /**
     * Paired with getPurchaseSuccessEventSubmitStatus, which reads the same
     * IS_PURCHASE_SUCCESS_EVENT_SUBMIT item as a Boolean.
     */
    suspend fun setPurchaseSuccess(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.IS_PURCHASE_SUCCESS_EVENT_SUBMIT.value, status)
    }

    suspend fun getPurchaseSuccessEventSubmitStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.IS_PURCHASE_SUCCESS_EVENT_SUBMIT.value
        ) ?: false
    }

    suspend fun setPurchaseDataInFireStoreStatus(
        status: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.IS_PURCHASE_DATA_IN_FIRE_STORE.value, status)
    }

    suspend fun getPurchaseDataInFireStoreStatus(
    ): Boolean {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(
            SwitchIdentifier.IS_PURCHASE_DATA_IN_FIRE_STORE.value
        ) ?: false
    }

    /**
     * Widens the enum's Int value to Long for storage; getOutSideAppOpenFlowIdentifierNumber
     * narrows it back with toInt.
     */
    suspend fun setOutSideAppOpenFlowIdentifierStatus(
        status: OutSideAppOpenFlowIdentifiers
    ) {
        storeSwitchStatus(
            SwitchIdentifier.OUTSIDE_APP_OPEN_FLOW_IDENTIFIER.value,
            status.value.toLong()
        )
    }

    /**
     * Because the setter stores Int values, toInt restores them exactly. For example, after
     * STREAK_WIDGET is set, STREAK_WIDGET is returned. A missing item is read as 0 and goes
     * through the same comparisons. Any number matching neither STOP_ME_WIDGET nor STREAK_WIDGET
     * returns MAIN.
     */
    suspend fun getOutSideAppOpenFlowIdentifierNumber(
    ): OutSideAppOpenFlowIdentifiers {
        val status =
            AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(SwitchIdentifier.OUTSIDE_APP_OPEN_FLOW_IDENTIFIER.value)?.status?.toInt()
                ?: 0
        return if (status == OutSideAppOpenFlowIdentifiers.STOP_ME_WIDGET.value) {
            OutSideAppOpenFlowIdentifiers.STOP_ME_WIDGET
        } else if (status == OutSideAppOpenFlowIdentifiers.STREAK_WIDGET.value) {
            OutSideAppOpenFlowIdentifiers.STREAK_WIDGET
        } else {
            OutSideAppOpenFlowIdentifiers.MAIN
        }
    }

    /**
     * Stores durationInHours unchanged; getLastBackUpCreatedTime returns it, or 0 when unset.
     */
    suspend fun setLastBackupCreatedTime(
        durationInHours: Long
    ) {
        storeSwitchStatus(SwitchIdentifier.LAST_BACKUP_CREATED_TIME.value, durationInHours)
    }

    suspend fun getLastBackUpCreatedTime(
    ): Long {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(
            SwitchIdentifier.LAST_BACKUP_CREATED_TIME.value
        )?.status ?: 0L
    }

    /**
     * Stored as a plain number under PREMIUM_FEATURE_NOTIFICATION_DISPLAY_DATE; the getter returns
     * 0 when unset.
     */
    suspend fun setPremiumFeatureNotificationDisplayDate(
        status: Long
    ) {
        storeSwitchStatus(
            SwitchIdentifier.PREMIUM_FEATURE_NOTIFICATION_DISPLAY_DATE.value,
            status
        )
    }

    suspend fun getPremiumFeatureNotificationDisplayDate(
    ): Long {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(
            SwitchIdentifier.PREMIUM_FEATURE_NOTIFICATION_DISPLAY_DATE.value
        )?.status ?: 0L
    }

    /**
     * The index is stored as given; getPremiumFeatureNotificationIndexData returns 0 when no item
     * exists.
     */
    suspend fun setPremiumFeatureNotificationIndexData(
        status: Long
    ) {
        storeSwitchStatus(
            SwitchIdentifier.PREMIUM_FEATURE_NOTIFICATION_INDEX.value,
            status
        )
    }

    suspend fun getPremiumFeatureNotificationIndexData(
    ): Long {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(
            SwitchIdentifier.PREMIUM_FEATURE_NOTIFICATION_INDEX.value
        )?.status ?: 0L
    }

    /**
     * Stored as a plain number; getPremiumSaleEndNotificationTimeData returns it, or 0 when the
     * DAO or the item is missing.
     */
    suspend fun setPremiumSaleEndNotificationTimeData(
        status: Long
    ) {
        storeSwitchStatus(
            SwitchIdentifier.PREMIUM_SALE_END_NOTIFICATION_TIME.value,
            status
        )
    }

    suspend fun getPremiumSaleEndNotificationTimeData(
    ): Long {
        return AppDatabase.getInstance().switchStatusDao()?.getSwitchNumber(
            SwitchIdentifier.PREMIUM_SALE_END_NOTIFICATION_TIME.value
        )?.status ?: 0L
    }
}
