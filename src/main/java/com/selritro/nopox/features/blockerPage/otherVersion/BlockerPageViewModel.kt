/*
 * Holds the blocker page state and keeps each of its sections in step with the database. The
 * constructor starts many IO coroutines. Some load one section once. Others collect flows of
 * changed keys from the switch-status, keyword and repository sources and pass each key to
 * handleKey, which calls the loader for the section that key belongs to. Each loader reads one
 * value from the repository and copies it into one state field, so sections refresh on their own
 * and in no fixed order. The write functions (addAction, addRequest, deleteItem,
 * handleSettingPage, refreshStopMeDuration) pass the change to the repository or a DAO and set no
 * state themselves. The companion builds the view model from the shared AppDatabase and maps VPN
 * levels to DNS server pairs.
 */
package com.selritro.nopox.features.blockerPage

import C3.C_2
import C3.E_2
import C3.O_2

import blockerpage.BlockerPageState

import cache.CacheManager

import com.selritro.nopox.commons.utils.broadcastReceivers.AppSystemActionReceiverAllTimeWithData
import com.selritro.nopox.database.stopMeDuration.StopMeDurationItemModel
import com.selritro.nopox.database.switchStatus.SwitchStatusItemModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel

import database.AppDatabase

import forcerequests.ForceEnableDisableRequestsDao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import pendingrequest.PendingRequestActionType
import pendingrequest.PendingRequestDao
import pendingrequest.PendingRequestType

import repository.BlockerPageRepository

import selectedapps.SelectedAppListDao
import selectedapps.SelectedAppListKey

import selectedkeywords.SelectedKeywordDao
import selectedkeywords.SelectedKeywordKey

import session.UserSession

import settings.RequestPartnerType
import settings.VpnStatus

import stopme.StopMeDurationDao

import switchstatus.SwitchStatusDao
import switchstatus.SwitchStatusKey

/**
 * Every DAO parameter is nullable and is only reached through a safe call, so a null DAO skips its
 * collector or write instead of throwing. selectedAppListDb and stopMeDurationDb are plain
 * constructor parameters, not properties, so code can read them only during construction.
 */
class BlockerPageViewModel(
    initialState: BlockerPageState,
    private val blockerPageRepository: BlockerPageRepository,
    private val switchStatusDb: SwitchStatusDao?,
    selectedAppListDb: SelectedAppListDao?,
    private val selectedKeywordDb: SelectedKeywordDao?,
    stopMeDurationDb: StopMeDurationDao?,
    private val pendingRequestDb: PendingRequestDao?,
    private val forceEnableDisableRequestsDb: ForceEnableDisableRequestsDao?,
) : C_2<BlockerPageState>(initialState) {

    /**
     * Each launch returns at once, so the order below sets only which work starts first. The
     * collectors, one-time loads and loaders then run side by side. A field written by more than
     * one of them ends with whichever coroutine finishes last.
     */
    init {
        // collect suspends for as long as the flow keeps emitting, so this coroutine sends every
        // changed switch-status key to handleKey until the flow ends. With a null DAO, nothing is
        // collected.
        b.launch(Dispatchers.IO) {
            switchStatusDb?.observeUpdatedKeys()?.collect { handleKey(it) }
        }
        c.a { copy(isLoading = true) }

        // A logged-out start clears the login flag and the name at once. The loadUserName call
        // further down can still replace the empty name with what the repository returns. A
        // logged-in start leaves both fields as the initial state has them.
        if (!UserSession.isLoggedIn()) {
            sendFlag(false)
            e { copy(userName = "") }
        }

        // Keyword keys go through the same handleKey routing. The two porn-blocker lists reload
        // pornBlockerLists, and the setting-page list reloads settingPageBlockList.
        b.launch(Dispatchers.IO) {
            selectedKeywordDb?.observeUpdatedKeys()?.collect { handleKey(it) }
        }
        // Each emission replaces the whole pendingRequests field with the latest list. Nothing in
        // addRequest sets this field, so the shown requests come only from this collector.
        b.launch(Dispatchers.IO) {
            pendingRequestDb?.observePendingRequests()?.collect { pendingRequests ->
                e { copy(pendingRequests = pendingRequests) }
            }
        }
        // Same pattern for the force enable/disable requests. Each emission replaces the field
        // with the full current list.
        b.launch(Dispatchers.IO) {
            forceEnableDisableRequestsDb?.observeRequests()?.collect { requests ->
                e { copy(forceEnableDisableRequests = requests) }
            }
        }
        // Keys reported by the repository go through the same routing as DAO keys. A key that
        // arrives from two sources just repeats its load.
        b.launch(Dispatchers.IO) {
            blockerPageRepository.observeUpdatedKeys().collect { handleKey(it) }
        }
        // Streak, focus mode and profile details load only here. No branch of handleKey or
        // handleShowHideFeature reloads them, so they keep their first values for the life of the
        // view model.
        b.launch(Dispatchers.IO) {
            val streakDetails = blockerPageRepository.getStreakDetails()
            e { copy(streakDetails = streakDetails) }
        }
        b.launch(Dispatchers.IO) {
            val focusModeDetails = blockerPageRepository.getFocusModeDetails()
            e { copy(focusModeDetails = focusModeDetails) }
        }
        b.launch(Dispatchers.IO) {
            val profileDetails = blockerPageRepository.getProfileDetails()
            e { copy(profileDetails = profileDetails) }
        }

        // The same callback serves both receiver hooks.
        AppSystemActionReceiverAllTimeWithData.onSystemActionWithData = {
            loadBrowserApps()
            loadSocialMediaApps()
            loadBlockApps()
        }
        AppSystemActionReceiverAllTimeWithData.onSystemAction =
            AppSystemActionReceiverAllTimeWithData.onSystemActionWithData

        // The block screen count is loaded here first. It is loaded again for the literal
        // "SHOW_HIDE_FEATURE" and "BLOCK_SCREEN_COUNT" keys and for two show-hide keys.
        loadBlockScreenCount()
        b.launch(Dispatchers.IO) {
            val premiumStatus = blockerPageRepository.getPremiumStatus()
            e { copy(premiumStatus = premiumStatus) }
        }
        b.launch(Dispatchers.IO) {
            switchStatusDb?.observeUpdatedKeys()?.collect { handleKey(it) }
        }
        // These first loads give every section a value before any key arrives. After that, the
        // same loaders are reached only through handleKey, handleShowHideFeature or the install
        // hook.
        loadAccountabilitySettings()
        loadLongSentence()
        b.launch(Dispatchers.IO) {
            val supportedBrowserPackages = blockerPageRepository.getSupportedBrowserPackages()
            e { copy(supportedBrowserPackages = supportedBrowserPackages) }
        }
        loadBrowserApps()
        loadSocialMediaApps()
        loadPornBlockerStatus()
        loadPornBlocker()
        loadBlockApps()
        loadWebsiteBlock()
        loadBrowserSupport()
        loadInAppContentBlock()
        loadDeviceProtection()
        loadSettingPageBlockList()
        loadBlockSettingPageApps()
        b.launch(Dispatchers.IO) {
            val blockerFeatureStatus = blockerPageRepository.getBlockerFeatureStatus()
            e { copy(blockerFeatureStatus = blockerFeatureStatus) }
        }
        loadBlockUnsupported()
        loadWhitelistBrowser()
        loadVpnStatus()
        loadVpnWhitelistApps()
        loadVpnNotification()
        loadNewInstallApps()
        loadInAppBrowser()
        loadBlockScreenCustomization()
        loadWhitelistDetected()
        loadAppLockSettings()
        b.launch(Dispatchers.IO) {
            val loginStatus = blockerPageRepository.getLoginStatus()
            e { copy(loginStatus = loginStatus) }
        }
        loadFakeAppIcon()
        loadAutoDateTime()
        b.launch(Dispatchers.IO) {
            val keepAliveStatus = blockerPageRepository.getKeepAliveStatus()
            e { copy(keepAliveStatus = keepAliveStatus) }
        }
        suspend { blockerPageRepository.getUserDetails() }.a(Dispatchers.IO) { copy(userDetails = it) }
        loadUserName()
        suspend { blockerPageRepository.getAccountDetails() }.a(Dispatchers.IO) { copy(accountDetails = it) }
        // Real friend, daily report, instant approval, request history and protective mode details
        // are each read once here. A change to their switch keys reloads accountabilitySettings in
        // handleKey, not these fields.
        b.launch(Dispatchers.IO) {
            val realFriendDetails = blockerPageRepository.getRealFriendDetails()
            e { copy(realFriendDetails = realFriendDetails) }
        }
        b.launch(Dispatchers.IO) {
            val dailyReportDetails = blockerPageRepository.getDailyReportDetails()
            e { copy(dailyReportDetails = dailyReportDetails) }
        }
        b.launch(Dispatchers.IO) {
            val instantApprovalDetails = blockerPageRepository.getInstantApprovalDetails()
            e { copy(instantApprovalDetails = instantApprovalDetails) }
        }
        b.launch(Dispatchers.IO) {
            val requestHistory = blockerPageRepository.getRequestHistory()
            e { copy(requestHistory = requestHistory) }
        }
        b.launch(Dispatchers.IO) {
            val protectiveModeSuggestion = blockerPageRepository.getProtectiveModeSuggestion()
            e { copy(protectiveModeSuggestion = protectiveModeSuggestion) }
        }
        // Expired pending requests are deleted once per construction. The DAO is taken from the
        // shared database here, not from the constructor argument. The safe call skips the delete
        // when the DAO is null.
        b.launch(Dispatchers.IO) {
            AppDatabase.getInstance().pendingRequestDao()?.deleteExpiredRequests()
        }
        // restoreVpnSwitch suspends on a database read, so it runs in its own coroutine. The
        // constructor does not wait for it.
        b.launch(Dispatchers.IO) {
            restoreVpnSwitch()
        }
        // This read of whether the VPN runs starts alongside restoreVpnSwitch, so it can see the
        // state from before that resend.
        loadVpnConnection()
        b.launch(Dispatchers.IO) {
            val timeDelayDetails = blockerPageRepository.getTimeDelayDetails()
            e { copy(timeDelayDetails = timeDelayDetails) }
        }
        b.launch(Dispatchers.IO) {
            val accessibilityStatus = blockerPageRepository.getAccessibilityStatus()
            e { copy(accessibilityStatus = accessibilityStatus) }
        }
        // Same one-time cleanup for expired force enable/disable requests, also through the shared
        // database.
        b.launch(Dispatchers.IO) {
            AppDatabase.getInstance().forceEnableDisableRequestsDao()?.deleteExpiredRequests()
        }
        b.launch(Dispatchers.IO) {
            val deviceAdminStatus = blockerPageRepository.getDeviceAdminStatus()
            e { copy(deviceAdminStatus = deviceAdminStatus) }
        }
        b.launch(Dispatchers.IO) {
            val partnerDetails = blockerPageRepository.getPartnerDetails()
            e { copy(partnerDetails = partnerDetails) }
        }
        b.launch(Dispatchers.IO) {
            val subscriptionDetails = blockerPageRepository.getSubscriptionDetails()
            e { copy(subscriptionDetails = subscriptionDetails) }
        }
        b.launch(Dispatchers.IO) {
            val blockedScreenCount = blockerPageRepository.getBlockedScreenCount()
            e { copy(blockedScreenCount = blockedScreenCount) }
        }
        // Within this class, appsBlockList is loaded only here. No key routes to
        // loadAppsBlockList.
        loadAppsBlockList()
    }

    /**
     * One of 11 values, 0 through 10, picked once per instance. It is declared after the init
     * block, and Kotlin runs initializers in source order, so code inside init sees it before it
     * is assigned.
     */
    var randomIndex = (0..10).random()

    // A VPN switch left on without a custom message is sent again with its DNS servers.
    suspend fun restoreVpnSwitch() {
        // The VPN row is read through AppDatabase.getInstance() rather than switchStatusDb, so
        // this works even when the constructor got a null switch-status DAO.
        val switchStatus: SwitchStatusItemModel? =
            AppDatabase.getInstance().switchStatusDao()?.getSwitchStatus(SwitchStatusKey.VPN.value)
        // A missing row, a switch that is off (status 0) or a row that already has a message is
        // left as it is.
        if (switchStatus != null && switchStatus.status != 0L && switchStatus.message.isEmpty()) {
            Aa.a_2.a.i()
            // The stored Long is matched against each VpnStatus value. A status that matches none
            // falls back to OFF. For example, a status equal to VpnStatus.NORMAL.value resends
            // NORMAL's server pair, while OFF or CUSTOM resend an empty string.
            val vpnStatus = VpnStatus.values().firstOrNull { it.value == switchStatus.status } ?: VpnStatus.OFF
            // addAction only starts the write and returns, so restoreVpnSwitch finishes before the
            // switch is stored again.
            addAction(
                SwitchStatusKey.VPN.value,
                switchStatus.status,
                vpnServers(vpnStatus),
                actionType = PendingRequestActionType.ENABLE,
            )
        }
    }

    // Reloads the part of the page that belongs to a changed setting key.
    fun handleKey(itemKey: String?) {
        // The when has no else, so a key that no branch names, including unknown literal keys,
        // reloads nothing. Each loader starts its own coroutine, so a branch that calls several
        // loaders refreshes them in parallel.
        when (itemKey) {
            // Enum values and plain string keys are mixed here. Matching is by string equality, so
            // a literal must equal the emitted key exactly or its section never reloads.
            SwitchStatusKey.ACCOUNTABILITY_PARTNER.value, SwitchStatusKey.HIDE_TYPED_SENTENCE.value,
            SwitchStatusKey.LONG_SENTENCE_MESSAGE.value, SwitchStatusKey.TIME_DELAY_DURATION.value,
            SwitchStatusKey.DAILY_REPORT.value, SwitchStatusKey.INSTANT_APPROVAL.value,
            SwitchStatusKey.INSTANT_APPROVAL_SELECTED_PLAN.value,
            "REQUEST_HISTORY",
            "SUGGEST_PROTECTIVE_MODE",
            -> {
                loadAccountabilitySettings()
                if (itemKey == SwitchStatusKey.LONG_SENTENCE_MESSAGE.value) {
                    loadLongSentence()
                }
            }

            // Each app-list key reloads only the list with that key. The two supported lists have
            // separate loaders and fields.
            SelectedAppListKey.SUPPORTED_BROWSER_APPS.value -> loadBrowserApps()
            SelectedAppListKey.SUPPORTED_SOCIAL_MEDIA_APPS.value -> loadSocialMediaApps()
            SwitchStatusKey.PORN_BLOCKER.value -> loadPornBlockerStatus()
            SelectedKeywordKey.PORN_BLOCKER_BLOCK_LIST.value,
            SelectedKeywordKey.PORN_BLOCKER_WHITE_LIST.value,
            -> loadPornBlocker()

            // BLOCK_APPS reloads only blockApps. The install hook and the browser show-hide keys
            // also reload it.
            SelectedAppListKey.BLOCK_APPS.value -> loadBlockApps()
            // Three website switches share one state field, so a change to any of them reloads all
            // three values together.
            SwitchStatusKey.BLOCK_ALL_WEBSITE.value,
            SwitchStatusKey.SEARCH_RESULT_FILTER.value,
            SwitchStatusKey.BLOCK_IMAGE_VIDEO_SEARCH.value,
            -> loadWebsiteBlock()

            SelectedAppListKey.MAKE_ANY_BROWSER_SUPPORTED_APPS.value -> loadBrowserSupport()
            // Every in-app content switch, across the listed apps, reloads the single
            // inAppContentBlock field.
            SwitchStatusKey.BLOCK_YT_SEARCH.value,
            SwitchStatusKey.BLOCK_YT_SHORTS.value,
            SwitchStatusKey.BLOCK_TELEGRAM_SEARCH.value,
            SwitchStatusKey.BLOCK_INSTAGRAM_SEARCH_PAGE.value,
            SwitchStatusKey.BLOCK_INSTAGRAM_REELS.value,
            SwitchStatusKey.BLOCK_WHATSAPP_STATUS.value,
            SwitchStatusKey.BLOCK_SNAPCHAT_SPOTLIGHT.value,
            SwitchStatusKey.BLOCK_SNAPCHAT_STORIES.value,
            -> loadInAppContentBlock()

            // The four device-protection switches share loadDeviceProtection and its one field.
            SwitchStatusKey.BLOCK_RECENT_APPS.value,
            SwitchStatusKey.BLOCK_PHONE_REBOOT.value,
            SwitchStatusKey.BLOCK_NOTIFICATION_DRAWER.value,
            SwitchStatusKey.PREVENT_UNINSTALL.value,
            -> loadDeviceProtection()

            // The switch and its keyword list both feed settingPageBlockList, so either change
            // reloads the other as well.
            SwitchStatusKey.BLOCK_SETTING_PAGE_BY_TITLE.value,
            SelectedKeywordKey.SETTING_PAGE_BLOCK_LIST.value,
            -> loadSettingPageBlockList()

            SelectedAppListKey.BLOCK_SETTING_PAGE_BY_TITLE_APPS.value -> loadBlockSettingPageApps()
            SwitchStatusKey.BLOCK_UNSUPPORTED_BROWSERS.value -> loadBlockUnsupported()
            SelectedAppListKey.WHITELIST_UNSUPPORTED_BROWSER.value -> loadWhitelistBrowser()
            // A VPN change reloads both the stored level and whether the VPN is running now,
            // because these are separate fields.
            SwitchStatusKey.VPN.value -> {
                loadVpnStatus()
                loadVpnConnection()
            }

            SelectedAppListKey.VPN_WHITELIST_APPS.value -> loadVpnWhitelistApps()
            SwitchStatusKey.VPN_NOTIFICATION_CUSTOM_MESSAGE.value -> loadVpnNotification()
            // The switch and the app list for new installs share one loader, so a change to either
            // reloads newInstallAppsSettings.
            SwitchStatusKey.BLOCK_NEW_INSTALL_APPS.value,
            SelectedAppListKey.BLOCK_NEW_INSTALL_APPS.value,
            -> {
                loadNewInstallApps()
            }

            SelectedAppListKey.BLOCK_IN_APP_BROWSER_APPS.value -> loadInAppBrowser()
            // The redirect URL, countdown, message and image keys all reload the one
            // blockScreenCustomization field.
            SwitchStatusKey.CUSTOM_REDIRECT_URL.value,
            SwitchStatusKey.BLOCK_SCREEN_COUNT_DOWN_TIME.value,
            SwitchStatusKey.BLOCK_SCREEN_CUSTOM_MESSAGE.value,
            SwitchStatusKey.BLOCK_SCREEN_IMAGE.value,
            -> loadBlockScreenCustomization()

            SwitchStatusKey.DISABLE_FORGOT_PASSWORD.value,
            SwitchStatusKey.SET_TOUCH_ID.value,
            SwitchStatusKey.SET_APP_LOCK.value,
            SwitchStatusKey.BLOCK_SCREEN_IMAGE.value,
            -> loadAppLockSettings()

            SwitchStatusKey.USER_NAME.value -> loadUserName()
            SwitchStatusKey.AUTO_DATE_TIME_CHECK.value -> loadAutoDateTime()
            SelectedAppListKey.FAKE_APP_ICON.value -> loadFakeAppIcon()
            "SHOW_HIDE_FEATURE",
            "BLOCK_SCREEN_COUNT",
            -> loadBlockScreenCount()

            "BLOCK_WHITELIST_DETECTED_APP" -> loadWhitelistDetected()
            // Within this class, stopMeSettings is loaded only here. The constructor does not load
            // it, so it keeps its initial value until one of these keys arrives or another caller
            // runs loadStopMeSettings.
            SelectedAppListKey.WHITELIST_STOP_ME_APPS.value,
            "FMP_SESSION_COUNT",
            "FMP_RESET_ACTIVE_SESSION",
            -> loadStopMeSettings()

            // Every show-hide key first reloads the full list of shown and hidden features, then
            // the section that the feature belongs to.
            SwitchStatusKey.SHOW_HIDE_FEATURE_SHF_STREAK_PAGE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_SHF_PROFILE_PAGE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_SHF_FOCUS_MODE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_SHOW_HIDE_FEATURE_PAGE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_SCREEN_COUNT.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_LONG_SENTENCE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_HIDE_TYPED_SENTENCE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_LONG_SENTENCE_CUSTOM_MESSAGE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_TIME_DELAY.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_TIME_DELAY_CUSTOM_DURATION.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_REAL_FRIEND.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_DAILY_REPORT.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_INSTANT_APPROVAL.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_INSTANT_APPROVAL_DIFFICULTY.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_REQUEST_HISTORY.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_SUGGEST_PROTECTIVE_MODE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_CUSTOM_LONG_SENTENCE_SWITCH.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_SUPPORTED_BROWSERS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_SUPPORTED_SOCIAL_MEDIA.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_PORN_BLOCKER.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCKER_CUSTOM_KEYWORD_WEBSITE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCKLIST_APPS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_ALL_WEBSITE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_SAFE_SEARCH.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_IMAGE_VIDEO_SEARCH.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_MAKE_ANY_BROWSER_SUPPORTED.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_SNAPCHAT_STORIES.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_SNAPCHAT_SPOTLIGHT.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_WHATSAPP_STATUS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_INSTA_REELS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_INSTA_SEARCH.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_TELEGRAM_SEARCH.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_YT_SHORTS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_YT_SEARCH.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_PREVENT_UNINSTALL_SETTINGS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_NOTIFICATION_DRAWER.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_PHONE_REBOOT.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_RECENT_APPS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_SETTING_PAGE_BY_TITLE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_SETTING_PAGE_BY_TITLE_APPS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_UNSUPPORTED_BROWSERS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_WHITELIST_UNSUPPORTED_BROWSER.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_VPN.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_VPN_NOTIFICATION_MESSAGE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_VPN_NOTIFICATION_HIDE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_WHITELIST_VPN_APPS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_NEW_INSTALL_APPS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_IN_APP_BROWSERS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCKED_SCREEN_IMAGE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCKED_SCREEN_MESSAGE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCKED_SCREEN_COUNTDOWN.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_CUSTOM_REDIRECT_URL_APP.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_WHITELIST_DETECTED_APP.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_SET_APP_LOCK.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_TOUCH_ID.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_DISABLE_FORGOT_PASSWORD.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_AUTO_DATE_TIME.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_FAKE_APP_ICON.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_LOGIN_NOW.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_KEEP_NOPOX_LIVE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_USER_LOGOUT.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_USER_DELETE_ACCOUNT.value,
            -> {
                // The show-hide list and the section contents are separate fields, so both are
                // reloaded. The streak, profile and focus-mode keys match no branch in
                // handleShowHideFeature, so for those keys only this list reloads.
                loadShowHideFeatures()
                handleShowHideFeature(itemKey)
            }
        }
    }

    /**
     * Every id goes to the repository, which decides what to delete. Ids left at their default are
     * passed as 0. No state changes here.
     */
    fun deleteItem(
        itemId: Long,
        appItemId: Long = 0L,
        keywordItemId: Long = 0L,
        requestItemId: Long = 0L,
        durationItemId: Long = 0L,
        deleteKey: String = "",
    ) {
        b.launch(Dispatchers.IO) {
            // The repository takes deleteKey first, so its argument order differs from this
            // signature. Several ids are Long, so a swap would compile and delete by the wrong id.
            blockerPageRepository.deleteItem(
                deleteKey,
                itemId,
                appItemId,
                keywordItemId,
                requestItemId,
                durationItemId,
            )
        }
    }

    /**
     * Each load function follows the same pattern: read one value from the repository on
     * Dispatchers.IO, then copy it into one field. Calling a loader twice repeats the read, and
     * the later result to finish wins.
     */
    fun loadUserName() {
        b.launch(Dispatchers.IO) {
            val userName = blockerPageRepository.getUserName()
            e { copy(userName = userName) }
        }
    }

    /**
     * Reached at start, from the accountability keys in handleKey and from the accountability
     * show-hide keys.
     */
    fun loadAccountabilitySettings() {
        b.launch(Dispatchers.IO) {
            val accountabilitySettings = blockerPageRepository.getAccountabilitySettings()
            e { copy(accountabilitySettings = accountabilitySettings) }
        }
    }

    fun loadWebsiteBlock() {
        b.launch(Dispatchers.IO) {
            val websiteBlockSettings = blockerPageRepository.getWebsiteBlockSettings()
            e { copy(websiteBlockSettings = websiteBlockSettings) }
        }
    }

    fun loadShowHideFeatures() {
        b.launch(Dispatchers.IO) {
            val showHideFeatures = blockerPageRepository.getShowHideFeatures()
            e { copy(showHideFeatures = showHideFeatures) }
        }
    }

    fun loadBrowserApps() {
        b.launch(Dispatchers.IO) {
            val browserApps = blockerPageRepository.getBrowserApps()
            e { copy(browserApps = browserApps) }
        }
    }

    fun loadSocialMediaApps() {
        b.launch(Dispatchers.IO) {
            val socialMediaApps = blockerPageRepository.getSocialMediaApps()
            e { copy(socialMediaApps = socialMediaApps) }
        }
    }

    fun loadBlockSettingPageApps() {
        b.launch(Dispatchers.IO) {
            val blockSettingPageApps = blockerPageRepository.getBlockSettingPageApps()
            e { copy(blockSettingPageApps = blockSettingPageApps) }
        }
    }

    fun loadSettingPageBlockList() {
        b.launch(Dispatchers.IO) {
            val settingPageBlockList = blockerPageRepository.getSettingPageBlockList()
            e { copy(settingPageBlockList = settingPageBlockList) }
        }
    }

    fun loadDeviceProtection() {
        b.launch(Dispatchers.IO) {
            val deviceProtectionSettings = blockerPageRepository.getDeviceProtectionSettings()
            e { copy(deviceProtectionSettings = deviceProtectionSettings) }
        }
    }

    /**
     * This is the live running state, separate from vpnStatus, which is the stored level that
     * loadVpnStatus reads.
     */
    fun loadVpnConnection() {
        b.launch(Dispatchers.IO) {
            val isVpnRunning = blockerPageRepository.isVpnRunning()
            e { copy(isVpnRunning = isVpnRunning) }
        }
    }

    fun loadVpnNotification() {
        b.launch(Dispatchers.IO) {
            val vpnNotificationMessage = blockerPageRepository.getVpnNotificationMessage()
            e { copy(vpnNotificationMessage = vpnNotificationMessage) }
        }
    }

    fun loadVpnStatus() {
        b.launch(Dispatchers.IO) {
            val vpnStatus = blockerPageRepository.getVpnStatus()
            e { copy(vpnStatus = vpnStatus) }
        }
    }

    fun loadWhitelistBrowser() {
        b.launch(Dispatchers.IO) {
            val whitelistBrowserApps = blockerPageRepository.getWhitelistBrowserApps()
            e { copy(whitelistBrowserApps = whitelistBrowserApps) }
        }
    }

    fun loadVpnWhitelistApps() {
        b.launch(Dispatchers.IO) {
            val vpnWhitelistApps = blockerPageRepository.getVpnWhitelistApps()
            e { copy(vpnWhitelistApps = vpnWhitelistApps) }
        }
    }

    /**
     * Only writes the item through the repository. Any change on the page comes back through the
     * key collectors started in init.
     */
    fun handleSettingPage(settingPageItemModel: SettingPageItemModel) {
        b.launch(Dispatchers.IO) {
            blockerPageRepository.updateSettingPageItem(settingPageItemModel)
        }
    }

    /**
     * Sets the flag only to true. Nothing in this class sets it back to false.
     */
    fun showDefaultMessage() {
        e { copy(showDefaultMessage = true) }
    }

    fun loadStopMeSettings() {
        b.launch(Dispatchers.IO) {
            val stopMeSettings = blockerPageRepository.getStopMeSettings()
            e { copy(stopMeSettings = stopMeSettings) }
        }
    }

    /**
     * The model, null included, goes to the repository unchanged. Reloading stopMeSettings depends
     * on the stop-me keys reaching handleKey.
     */
    fun refreshStopMeDuration(model: StopMeDurationItemModel?) {
        b.launch(Dispatchers.IO) {
            blockerPageRepository.saveStopMeDuration(model)
        }
    }

    /**
     * The cache read sits outside runCatching, so a failure there reaches the caller. Only the
     * state step that follows is wrapped, and its failure is dropped.
     */
    suspend fun syncCachedSettings() {
        val cachedSettings = CacheManager.getCachedSettings()
        runCatching {
            c.a { copy(cachedSettings = cachedSettings) }
        }
    }

    /**
     * Called with false when no user is logged in at start. The true case is left to callers.
     */
    fun sendFlag(flag: Boolean) {
        c.a { copy(isLoggedIn = flag) }
    }

    fun loadAppsBlockList() {
        b.launch(Dispatchers.IO) {
            val appsBlockList = blockerPageRepository.getAppsBlockList()
            e { copy(appsBlockList = appsBlockList) }
        }
    }

    /**
     * These four setters copy the caller's value into one field with no database access. They run
     * on the calling thread, not in a coroutine.
     */
    fun sendSettingPageItem(settingPageItemModel: SettingPageItemModel) {
        c.a { copy(settingPageItem = settingPageItemModel) }
    }

    fun selectSettingPageItem(settingPageItemModel: SettingPageItemModel) {
        c.a { copy(selectedSettingPageItem = settingPageItemModel) }
    }

    fun sendMessage(message: String) {
        c.a { copy(message = message) }
    }

    fun showSettingPageItemDialog(settingPageItemModel: SettingPageItemModel) {
        c.a {
            copy(dialogSettingPageItem = settingPageItemModel)
        }
    }

    /**
     * Stores a request for a partner to approve instead of applying the change. It goes straight
     * to the shared pending-request DAO, not pendingRequestDb, and sets no state itself.
     */
    fun addRequest(
        requestType: PendingRequestType?,
        itemKey: String,
        itemType: String,
        requestDuration: Long,
        reviewDate: Long = 0L,
        packageName: String = "",
        appName: String = "",
        keyWord: String,
        requestPartnerType: RequestPartnerType,
        orderId: String,
        instantApprovalPlan: String,
    ) {
        // A null request type returns before any coroutine starts, so nothing is stored.
        if (requestType == null) return
        b.launch(Dispatchers.IO) {
            // Arguments follow the DAO's own order, with requestDuration first and the partner
            // type, order id and plan last. Several are Long or String, so swapping two would
            // still compile.
            AppDatabase.getInstance().pendingRequestDao()?.addRequest(
                requestDuration,
                requestType,
                itemKey,
                itemType,
                reviewDate,
                packageName,
                appName,
                keyWord,
                requestPartnerType,
                orderId,
                instantApprovalPlan,
            )
        }
    }

    /**
     * Reloads the section that a show-hide key hides. Keys that match no branch, such as the
     * streak, profile and focus-mode keys, reload nothing here.
     */
    fun handleShowHideFeature(itemKey: String?) {
        Aa.a_2.a.i()
        when (itemKey) {
            // Hiding the show-hide page or the block screen count reloads only the count.
            SwitchStatusKey.SHOW_HIDE_FEATURE_SHOW_HIDE_FEATURE_PAGE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_SCREEN_COUNT.value,
            -> loadBlockScreenCount()

            // Accountability features reload both the settings and the long sentence. handleKey,
            // by contrast, reloads the sentence only for LONG_SENTENCE_MESSAGE.
            SwitchStatusKey.SHOW_HIDE_FEATURE_LONG_SENTENCE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_HIDE_TYPED_SENTENCE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_LONG_SENTENCE_CUSTOM_MESSAGE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_TIME_DELAY.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_TIME_DELAY_CUSTOM_DURATION.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_REAL_FRIEND.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_DAILY_REPORT.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_INSTANT_APPROVAL.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_INSTANT_APPROVAL_DIFFICULTY.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_REQUEST_HISTORY.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_SUGGEST_PROTECTIVE_MODE.value,
            -> {
                loadAccountabilitySettings()
                loadLongSentence()
            }

            // Nothing to reload for the custom long sentence switch.
            SwitchStatusKey.SHOW_HIDE_FEATURE_CUSTOM_LONG_SENTENCE_SWITCH.value -> Unit

            // Any browser or app-blocking feature reloads every browser and app section together,
            // plus the supported browser packages. A single toggle therefore starts thirteen
            // reads.
            SwitchStatusKey.SHOW_HIDE_FEATURE_SUPPORTED_BROWSERS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_SUPPORTED_SOCIAL_MEDIA.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_PORN_BLOCKER.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCKER_CUSTOM_KEYWORD_WEBSITE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCKLIST_APPS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_ALL_WEBSITE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_SAFE_SEARCH.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_IMAGE_VIDEO_SEARCH.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_MAKE_ANY_BROWSER_SUPPORTED.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_UNSUPPORTED_BROWSERS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_WHITELIST_UNSUPPORTED_BROWSER.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_NEW_INSTALL_APPS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_WHITELIST_DETECTED_APP.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_IN_APP_BROWSERS.value,
            -> {
                b.launch(Dispatchers.IO) {
                    val supportedBrowserPackages = blockerPageRepository.getSupportedBrowserPackages()
                    e { copy(supportedBrowserPackages = supportedBrowserPackages) }
                }
                loadBrowserApps()
                loadSocialMediaApps()
                loadPornBlockerStatus()
                loadPornBlocker()
                loadBlockApps()
                loadWebsiteBlock()
                loadBrowserSupport()
                loadBlockUnsupported()
                loadWhitelistBrowser()
                loadNewInstallApps()
                loadWhitelistDetected()
                loadInAppBrowser()
            }

            // Each in-app content feature reloads the one inAppContentBlock field that holds all
            // of them.
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_SNAPCHAT_STORIES.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_SNAPCHAT_SPOTLIGHT.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_WHATSAPP_STATUS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_INSTA_REELS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_INSTA_SEARCH.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_TELEGRAM_SEARCH.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_YT_SHORTS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_YT_SEARCH.value,
            -> {
                loadInAppContentBlock()
            }

            // Device protection and both setting-page blocks are reloaded as one group, whichever
            // of them was toggled.
            SwitchStatusKey.SHOW_HIDE_FEATURE_PREVENT_UNINSTALL_SETTINGS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_NOTIFICATION_DRAWER.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_PHONE_REBOOT.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_RECENT_APPS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_SETTING_PAGE_BY_TITLE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCK_SETTING_PAGE_BY_TITLE_APPS.value,
            -> {
                loadDeviceProtection()
                loadSettingPageBlockList()
                loadBlockSettingPageApps()
            }

            // VPN, block screen, app lock, fake icon, date-time and login features reload the
            // feature status and each related section, plus the login status.
            SwitchStatusKey.SHOW_HIDE_FEATURE_VPN.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_VPN_NOTIFICATION_MESSAGE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_VPN_NOTIFICATION_HIDE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_WHITELIST_VPN_APPS.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCKED_SCREEN_IMAGE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCKED_SCREEN_MESSAGE.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_BLOCKED_SCREEN_COUNTDOWN.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_CUSTOM_REDIRECT_URL_APP.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_SET_APP_LOCK.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_TOUCH_ID.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_DISABLE_FORGOT_PASSWORD.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_FAKE_APP_ICON.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_AUTO_DATE_TIME.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_LOGIN_NOW.value,
            -> {
                b.launch(Dispatchers.IO) {
                    val blockerFeatureStatus = blockerPageRepository.getBlockerFeatureStatus()
                    e { copy(blockerFeatureStatus = blockerFeatureStatus) }
                }
                loadVpnStatus()
                loadVpnNotification()
                loadVpnWhitelistApps()
                loadBlockScreenCustomization()
                loadAppLockSettings()
                loadFakeAppIcon()
                loadAutoDateTime()
                b.launch(Dispatchers.IO) {
                    val loginStatus = blockerPageRepository.getLoginStatus()
                    e { copy(loginStatus = loginStatus) }
                }
            }

            // Only the keep-alive status is reread for this key.
            SwitchStatusKey.SHOW_HIDE_FEATURE_KEEP_NOPOX_LIVE.value -> {
                b.launch(Dispatchers.IO) {
                    val keepAliveStatus = blockerPageRepository.getKeepAliveStatus()
                    e { copy(keepAliveStatus = keepAliveStatus) }
                }
            }

            // Logout and delete-account visibility reload just the user name.
            SwitchStatusKey.SHOW_HIDE_FEATURE_USER_LOGOUT.value,
            SwitchStatusKey.SHOW_HIDE_FEATURE_USER_DELETE_ACCOUNT.value,
            -> {
                loadUserName()
            }
        }
    }

    /**
     * Hands one change to the repository, which acts on it according to actionType. The call
     * returns before the write ends and sets no state. restoreVpnSwitch uses it to resend the VPN
     * switch with its servers.
     */
    fun addAction(
        itemType: String,
        status: Long = 0L,
        messageValue: String = "",
        appName: String = "",
        keyword: String = "",
        packageName: String = "",
        actionType: PendingRequestActionType,
    ) {
        b.launch(Dispatchers.IO) {
            blockerPageRepository.addAction(
                itemType,
                status,
                messageValue,
                appName,
                keyword,
                packageName,
                actionType,
            )
        }
    }

    fun loadAppLockSettings() {
        b.launch(Dispatchers.IO) {
            val appLockSettings = blockerPageRepository.getAppLockSettings()
            e { copy(appLockSettings = appLockSettings) }
        }
    }

    fun loadAutoDateTime() {
        b.launch(Dispatchers.IO) {
            val autoDateTimeStatus = blockerPageRepository.getAutoDateTimeStatus()
            e { copy(autoDateTimeStatus = autoDateTimeStatus) }
        }
    }

    fun loadInAppBrowser() {
        b.launch(Dispatchers.IO) {
            val inAppBrowserApps = blockerPageRepository.getInAppBrowserApps()
            e { copy(inAppBrowserApps = inAppBrowserApps) }
        }
    }

    fun loadBlockApps() {
        b.launch(Dispatchers.IO) {
            val blockApps = blockerPageRepository.getBlockApps()
            e { copy(blockApps = blockApps) }
        }
    }

    fun loadNewInstallApps() {
        b.launch(Dispatchers.IO) {
            val newInstallAppsSettings = blockerPageRepository.getNewInstallAppsSettings()
            e { copy(newInstallAppsSettings = newInstallAppsSettings) }
        }
    }

    /**
     * Reads blockScreenCount, a different field from blockedScreenCount, which the constructor
     * reads once from getBlockedScreenCount.
     */
    fun loadBlockScreenCount() {
        b.launch(Dispatchers.IO) {
            val blockScreenCount = blockerPageRepository.getBlockScreenCount()
            e { copy(blockScreenCount = blockScreenCount) }
        }
    }

    fun loadBlockScreenCustomization() {
        b.launch(Dispatchers.IO) {
            val blockScreenCustomization = blockerPageRepository.getBlockScreenCustomization()
            e { copy(blockScreenCustomization = blockScreenCustomization) }
        }
    }

    fun loadBlockUnsupported() {
        b.launch(Dispatchers.IO) {
            val blockUnsupportedBrowsers = blockerPageRepository.getBlockUnsupportedBrowsers()
            e { copy(blockUnsupportedBrowsers = blockUnsupportedBrowsers) }
        }
    }

    /**
     * Block and white keyword lists share this one field, so a change to either list reloads both.
     */
    fun loadPornBlocker() {
        b.launch(Dispatchers.IO) {
            val pornBlockerLists = blockerPageRepository.getPornBlockerLists()
            e { copy(pornBlockerLists = pornBlockerLists) }
        }
    }

    fun loadLongSentence() {
        b.launch(Dispatchers.IO) {
            val longSentence = blockerPageRepository.getLongSentence()
            e { copy(longSentence = longSentence) }
        }
    }

    fun loadInAppContentBlock() {
        b.launch(Dispatchers.IO) {
            val inAppContentBlock = blockerPageRepository.getInAppContentBlock()
            e { copy(inAppContentBlock = inAppContentBlock) }
        }
    }

    fun loadWhitelistDetected() {
        b.launch(Dispatchers.IO) {
            val whitelistDetectedApps = blockerPageRepository.getWhitelistDetectedApps()
            e { copy(whitelistDetectedApps = whitelistDetectedApps) }
        }
    }

    fun loadFakeAppIcon() {
        b.launch(Dispatchers.IO) {
            val fakeAppIcon = blockerPageRepository.getFakeAppIcon()
            e { copy(fakeAppIcon = fakeAppIcon) }
        }
    }

    fun loadBrowserSupport() {
        b.launch(Dispatchers.IO) {
            val browserSupportApps = blockerPageRepository.getBrowserSupportApps()
            e { copy(browserSupportApps = browserSupportApps) }
        }
    }

    /**
     * The on/off status has its own loader, apart from the keyword lists. PORN_BLOCKER reloads
     * only this status.
     */
    fun loadPornBlockerStatus() {
        b.launch(Dispatchers.IO) {
            val pornBlockerStatus = blockerPageRepository.getPornBlockerStatus()
            e { copy(pornBlockerStatus = pornBlockerStatus) }
        }
    }

    /**
     * create ignores viewModelContext and builds a new repository on every call. All DAOs come
     * from the shared AppDatabase instance.
     */
    companion object : E_2<BlockerPageViewModel, BlockerPageState> {
        override fun create(viewModelContext: O_2, state: BlockerPageState): BlockerPageViewModel {
            val blockerPageRepository = BlockerPageRepository()
            // Each DAO is read from AppDatabase.getInstance() separately. A null result goes in as
            // null, and the view model then skips the work that needs it.
            val switchStatusDb = AppDatabase.getInstance().switchStatusDao()
            val selectedAppListDb = AppDatabase.getInstance().selectedAppListDao()
            val selectedKeywordDb = AppDatabase.getInstance().selectedKeywordDao()
            val stopMeDurationDb = AppDatabase.getInstance().stopMeDurationDao()
            val pendingRequestDb = AppDatabase.getInstance().pendingRequestDao()
            val forceEnableDisableRequestsDb = AppDatabase.getInstance().forceEnableDisableRequestsDao()
            // Arguments follow the constructor order exactly. All six DAO values are passed, even
            // though the view model keeps only four of them as properties.
            return BlockerPageViewModel(
                state,
                blockerPageRepository,
                switchStatusDb,
                selectedAppListDb,
                selectedKeywordDb,
                stopMeDurationDb,
                pendingRequestDb,
                forceEnableDisableRequestsDb,
            )
        }

        // DNS servers used for each VPN filtering level.
        fun vpnServers(vpnStatus: VpnStatus): String = when (vpnStatus) {
            // OFF and CUSTOM give no server list, so a resend for either level carries an empty
            // message.
            VpnStatus.OFF, VpnStatus.CUSTOM -> ""
            // Each filtering level gives two servers joined by a single comma with no space.
            VpnStatus.NORMAL -> "185.228.168.10,185.228.168.11"
            VpnStatus.POWERFUL -> "185.228.168.168,185.228.168.169"
        }
    }
}
