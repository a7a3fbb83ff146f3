/*
 * An accessibility service that decides, for each incoming window or content event, whether the
 * foreground app or what it shows breaks a blocking rule, and opens PornBlockPage if it does. The
 * rules read only the companion's volatile caches, which updateAccessibilityVariables fills from
 * the switch, app-list, keyword and stop-me stores. onAccessibilityEvent gathers the event's text
 * and view names, handles system windows first, records web-content apps, asks blockReason for a
 * rule, and on a plain window change falls back to the stop-me check. The new-install and
 * detected-app paths update their cache at once and persist in the background on the service
 * scope.
 */
package com.selritro.nopox.features.blockerPage.service

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Patterns
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DeviceAppDataUtil
import com.selritro.nopox.commons.utils.StatusBarUtils
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.database.selectedApps.SelectedAppItemModel
import com.selritro.nopox.database.selectedApps.SelectedAppsListValues
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordListValues
import com.selritro.nopox.database.stopMeDuration.StopMeDurationItemModel
import com.selritro.nopox.database.stopMeDuration.StopMeDurationListValues
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.features.blockerPage.utils.PornBlockPage
import com.selritro.nopox.features.blockerPage.utils.addBlockWhiteListDetectedAppInDb

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import splitties.init.appCtx

import timber.log.Timber

/**
 * The blocking engine. The stored settings are read into the companion's caches by
 * updateAccessibilityVariables (on connect and after every settings write); each window or
 * content event is judged against those caches, and a blocked one opens PornBlockPage, whose
 * BackPageActionTask then leaves the page (back, then home or the redirect).
 */
class MyAccessibilityService : AccessibilityService() {

    /**
     * SupervisorJob keeps one failed child, such as a database insert, from cancelling the scope's
     * other coroutines. The scope defaults to Main, so launches without a dispatcher, like the
     * stop-me check, run on the main thread.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    override fun onServiceConnected() {
        super.onServiceConnected()
        Timber.d("onServiceConnected==>>")
        // Until this load finishes, every switch is false and every list is empty, so no event is
        // blocked.
        scope.launch(Dispatchers.IO) {
            updateAccessibilityVariables()
        }
    }

    override fun onInterrupt() {
        Timber.d("onInterrupt==>>")
    }

    override fun onDestroy() {
        // Cancelling stops loads, inserts and stop-me checks still in flight. The companion caches
        // are static and keep their last values.
        job.cancel()
        super.onDestroy()
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        val openAppPackageName = event?.packageName?.toString() ?: return
        // The block screen is this app's own window, so nothing is judged while it shows
        if (openAppPackageName == packageName || PornBlockPage.isPageShow) {
            return
        }
        // Only window-state changes reach the system-window rules, the new-install rule and the
        // stop-me check. Content changes go through the other rules only.
        val isWindowChange = event.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
        val className = event.className?.toString().orEmpty()
        val source = event.source
        // Window titles, typed search text, the address bar and the changed view's text
        val text = (event.text + listOf(event.contentDescription, source?.text, source?.contentDescription))
            .filterNotNull().joinToString(" ")
        // viewName is lower-cased for the in-app checks, e.g. a view id ending "reel_player"
        // contains "reel". text keeps its case; each rule normalizes it as it needs.
        val viewName = listOf(source?.viewIdResourceName, event.contentDescription, source?.contentDescription)
            .filterNotNull().joinToString(" ").lowercase(Locale.ROOT)

        // A handled system window ends the event, so a recents screen never reaches blockReason or
        // the stop-me check.
        if (isWindowChange && systemWindowAction(openAppPackageName, className, event.eventType)) {
            return
        }
        val isWebContent = className.contains("WebView")
        // The app is recorded even when this same event then blocks it.
        if (isWebContent) {
            detectedAppAction(openAppPackageName)
        }
        val reason = blockReason(openAppPackageName, isWindowChange, isWebContent, text, viewName)
        // A stop-me block happens only when no other rule matched and the event is a window
        // change.
        if (reason != null) {
            blockWindow(reason, openAppPackageName, event.eventType)
        } else if (isWindowChange) {
            stopMeSessionAction(openAppPackageName, event.eventType)
        }
    }

    private fun blockWindow(customText: String, openAppPackageName: String, openIdentifier: Int) {
        Timber.d("blockWindow==>>$openAppPackageName $customText")
        PornBlockPage.blockWindow(
            context = this,
            customText = customText,
            isRedirectUrl = isRedirectUrl,
            openAppPackageName = openAppPackageName,
            openIdentifier = openIdentifier
        )
    }

    /**
     * Recent apps screen, power menu and notification drawer. Returns true when one was handled.
     */
    private fun systemWindowAction(openAppPackageName: String, className: String, openIdentifier: Int): Boolean {
        // Recents and the power menu match by lower-cased substring, e.g. a class name containing
        // "RecentsActivity" contains "recents". The drawer check compares the exact class name and
        // package.
        val name = className.lowercase(Locale.ROOT)
        return if (blockRecentApps && name.contains("recents")) {
            // Recents is left by going home rather than back.
            performGlobalAction(GLOBAL_ACTION_HOME)
            true
        } else if (blockPhoneReboot && name.contains("globalactions")) {
            // The system dialog is closed first, then back is pressed.
            StatusBarUtils.closeSystemDialog()
            performGlobalAction(GLOBAL_ACTION_BACK)
            true
        } else if (blockNotificationDrawer && openAppPackageName == SYSTEM_UI_PACKAGE && className == FrameLayout::class.java.name) {
            StatusBarUtils.hideNotificationDrawer()
            blockWindow(getString(R.string.block_page_default_notification_drawer_message), openAppPackageName, openIdentifier)
            true
        } else {
            false
        }
    }

    /**
     * The reason shown under "why?" (and stored with the block count), or null when the event
     * breaks no rule.
     */
    private fun blockReason(
        openAppPackageName: String,
        isWindowChange: Boolean,
        isWebContent: Boolean,
        text: String,
        viewName: String
    ): String? {
        // Branch order is priority: the first match supplies the reason. An app on the block list
        // is reported as such even if it is also a browser.
        val isSupportedBrowser = openAppPackageName in supportedBrowsers
        return if (openAppPackageName in blockApps) {
            getString(R.string.blocklist_app_card_title)
        } else if (blockNewInstallApps && isWindowChange && isNewInstall(openAppPackageName)) {
            getString(R.string.block_new_install_app_card_title)
        } else if (blockUnsupportedBrowsers && openAppPackageName in browserApps && !isSupportedBrowser && openAppPackageName !in whitelistUnsupportedBrowsers) {
            getString(R.string.white_list_browser_card_title)
        } else if (isWebContent && openAppPackageName in blockInAppBrowserApps) {
            getString(R.string.block_in_app_browsers_card_title)
        } else if (blockSettingPageByTitle && openAppPackageName in settingPageApps && settingKeywords.any { normalize(text).contains(it) }) {
            getString(R.string.block_settings_page_by_tile_card_title)
        } else if (preventUninstall && (openAppPackageName in BlockerPageUtils.settingAppPackageName || openAppPackageName in PACKAGE_INSTALLERS) && text.contains(getString(R.string.app_name))) {
            getString(R.string.pu_card_title)
        } else if (isSupportedBrowser || openAppPackageName in supportedSocialMediaApps) {
            // Reached only when no earlier rule matched. A view-based in-app reason wins over a
            // keyword or website reason.
            inAppContentReason(openAppPackageName, viewName) ?: webContentReason(isSupportedBrowser, text)
        } else {
            null
        }
    }

    /**
     * YouTube shorts/search, Instagram reels/search, Snapchat spotlight/stories, WhatsApp status
     * and Telegram search, told apart by the view id or description of the changed view.
     */
    private fun inAppContentReason(openAppPackageName: String, viewName: String): String? {
        // Each branch yields null when its switch is off or no marker is present. Instagram and
        // Snapchat use one combined reason string for both of their switches.
        val reasonId = when (openAppPackageName) {
            YOUTUBE_PACKAGE -> if (blockYoutubeShorts && (viewName.contains("reel") || viewName.contains("shorts"))) {
                R.string.youtube_shorts_blocking_card_title
            } else if (blockYoutubeSearch && viewName.contains("search")) {
                R.string.youtube_search_blocking_card_title
            } else null
            INSTAGRAM_PACKAGE -> if ((blockInstagramReels && (viewName.contains("clips") || viewName.contains("reel"))) || (blockInstagramSearch && viewName.contains("search"))) {
                R.string.instagram_search_reels_blocking_card_title
            } else null
            SNAPCHAT_PACKAGE -> if ((blockSnapchatSpotlight && viewName.contains("spotlight")) || (blockSnapchatStories && (viewName.contains("stories") || viewName.contains("discover")))) {
                R.string.snapchat_stories_spotlight_blocking_card_title
            } else null
            WHATSAPP_PACKAGE -> if (blockWhatsappStatus && viewName.contains("status")) {
                R.string.whatsapp_status_blocking_card_title
            } else null
            TELEGRAM_PACKAGE -> if (blockTelegramSearch && viewName.contains("search")) {
                R.string.telegram_search_blocking_card_title
            } else null
            else -> null
        }
        return reasonId?.let { getString(it) }
    }

    /**
     * Porn blocker keywords (outside the white list) in supported browsers and social media; in
     * supported browsers also every website, image/video search and search with safe search off,
     * as their switches say.
     */
    private fun webContentReason(isSupportedBrowser: Boolean, text: String): String? {
        // White-listed words and websites are cut out before the block words are looked for
        var content = normalize(text)
        // E.g. "Sussex news" normalizes to "sussexnews"; with "sussex" white-listed it becomes
        // "news", so "sex" no longer matches.
        whiteListWords.forEach { content = content.replace(it, "") }
        // The first match in list order is named in the reason, and built-in words come before
        // user words.
        val keyword = if (pornBlocker) blockKeywords.firstOrNull { content.contains(it) } else null
        if (keyword != null) {
            return getString(R.string.porn_blocker_card_title) + ": " + keyword
        }
        // Social media apps are judged by keywords only.
        if (!isSupportedBrowser) {
            return null
        }
        // Tokens come from the raw text split on spaces and newlines. A token counts only if the
        // whole normalized token is a URL, and any token containing a white-listed word is
        // dropped.
        val websites = text.split(" ", "\n").map { normalize(it) }.filter {
            Patterns.WEB_URL.matcher(it).matches() && whiteListWords.none { word -> it.contains(word) }
        }
        // E.g. with redirectUrl "a.com", "a.com/page" passes and "b.com" blocks. With no redirect,
        // every website found blocks.
        return if (blockAllWebsite && websites.any { redirectUrl.isEmpty() || !it.contains(redirectUrl) }) {
            getString(R.string.block_all_website_title)
        } else if (blockImageVideoSearch && websites.any { site -> IMAGE_VIDEO_SEARCH_MARKS.any { site.contains(it) } }) {
            getString(R.string.block_image_video_search_card_title)
        } else if (safeSearch && websites.any { site -> SAFE_SEARCH_OFF_MARKS.any { site.contains(it) } }) {
            getString(R.string.safe_search_card_title)
        } else {
            null
        }
    }

    /**
     * A newly installed app goes into the new-install list, so it stays blocked after its first
     * hour until the user takes it out.
     */
    private fun isNewInstall(openAppPackageName: String): Boolean {
        // A package already in the list is blocked without asking about install time again.
        if (openAppPackageName in newInstallApps) {
            return true
        }
        if (!DeviceAppDataUtil.isFirstInstall(openAppPackageName)) {
            return false
        }
        // The cache is replaced before the write starts, so later events in the same app don't
        // insert the package again while the write is pending.
        newInstallApps = newInstallApps + openAppPackageName
        scope.launch(Dispatchers.IO) {
            SelectedAppsListValues.insertSelectedApps(
                SelectedAppListIdentifier.BLOCK_NEW_INSTALL_APPS.value,
                openAppPackageName,
                DeviceAppDataUtil.getAppNameByPackageName(openAppPackageName)
            )
        }
        return true
    }

    /**
     * Web content in an app that no list names yet is recorded for the detected-apps page.
     */
    private fun detectedAppAction(openAppPackageName: String) {
        // Apps already on any list that judges web content, and apps already recorded, are
        // skipped.
        if (openAppPackageName in supportedBrowsers || openAppPackageName in supportedSocialMediaApps ||
            openAppPackageName in blockInAppBrowserApps || openAppPackageName in blockApps ||
            openAppPackageName in detectedApps
        ) {
            return
        }
        // The same cache-first pattern as isNewInstall prevents duplicate inserts.
        detectedApps = detectedApps + openAppPackageName
        scope.launch(Dispatchers.IO) {
            addBlockWhiteListDetectedAppInDb(openAppPackageName, scope)
        }
    }

    /**
     * While a stop-me session runs, every app but its whitelist, the launcher and the keyboard is
     * blocked.
     */
    private fun stopMeSessionAction(openAppPackageName: String, openIdentifier: Int) {
        // An empty schedule list skips the database read entirely. The whitelist also holds the
        // keyboard and launcher, added when the caches load.
        if (stopMeDurations.isEmpty() || openAppPackageName in stopMeWhitelistApps) {
            return
        }
        // The session is read from the store on each window change, and the block page opens after
        // the event handler has already returned.
        scope.launch {
            if (BlockerPageUtils.getActiveStopMeSession().first != 0L) {
                blockWindow(getString(R.string.stop_me), openAppPackageName, openIdentifier)
            }
        }
    }

    companion object {
        private const val SYSTEM_UI_PACKAGE = "com.android.systemui"
        private const val YOUTUBE_PACKAGE = "com.google.android.youtube"
        private const val INSTAGRAM_PACKAGE = "com.instagram.android"
        private const val SNAPCHAT_PACKAGE = "com.snapchat.android"
        private const val WHATSAPP_PACKAGE = "com.whatsapp"
        private const val TELEGRAM_PACKAGE = "org.telegram.messenger"
        private val PACKAGE_INSTALLERS = listOf("com.google.android.packageinstaller", "com.android.packageinstaller")
        private val IMAGE_VIDEO_SEARCH_MARKS = listOf("tbm=isch", "tbm=vid", "udm=2", "udm=7", "images/search", "videos/search", "ia=images", "ia=videos")
        private val SAFE_SEARCH_OFF_MARKS = listOf("safe=off", "adlt=off", "kp=-2")

        @Volatile private var pornBlocker = false
        @Volatile private var blockAllWebsite = false
        @Volatile private var safeSearch = false
        @Volatile private var blockImageVideoSearch = false
        @Volatile private var blockUnsupportedBrowsers = false
        @Volatile private var blockNewInstallApps = false
        @Volatile private var blockSettingPageByTitle = false
        @Volatile private var preventUninstall = false
        @Volatile private var blockNotificationDrawer = false
        @Volatile private var blockPhoneReboot = false
        @Volatile private var blockRecentApps = false
        @Volatile private var blockYoutubeShorts = false
        @Volatile private var blockYoutubeSearch = false
        @Volatile private var blockInstagramReels = false
        @Volatile private var blockInstagramSearch = false
        @Volatile private var blockSnapchatSpotlight = false
        @Volatile private var blockSnapchatStories = false
        @Volatile private var blockWhatsappStatus = false
        @Volatile private var blockTelegramSearch = false
        @Volatile private var isRedirectUrl = false
        @Volatile private var redirectUrl = ""
        @Volatile private var supportedBrowsers: Set<String> = emptySet()
        @Volatile private var supportedSocialMediaApps: Set<String> = emptySet()
        @Volatile private var browserApps: Set<String> = emptySet()
        @Volatile private var whitelistUnsupportedBrowsers: Set<String> = emptySet()
        @Volatile private var blockApps: Set<String> = emptySet()
        @Volatile private var blockInAppBrowserApps: Set<String> = emptySet()
        @Volatile private var newInstallApps: Set<String> = emptySet()
        @Volatile private var settingPageApps: Set<String> = emptySet()
        @Volatile private var detectedApps: Set<String> = emptySet()
        @Volatile private var stopMeWhitelistApps: Set<String> = emptySet()
        @Volatile private var stopMeDurations: List<StopMeDurationItemModel> = emptyList()
        @Volatile private var blockKeywords: List<String> = emptyList()
        @Volatile private var whiteListWords: List<String> = emptyList()
        @Volatile private var settingKeywords: List<String> = emptyList()

        /** Lower case without spaces, the form the keyword lists are stored in. */
        private fun normalize(text: String): String = text.lowercase(Locale.ROOT).replace(" ", "")

        /** A comma-joined keyword list (an empty List when the database is missing). */
        private fun words(value: Any?): List<String> =
            (value as? String).orEmpty().split(",").map { normalize(it) }.filter { it.isNotEmpty() }

        /**
         * toSet drops packages that appear in more than one row.
         */
        private fun packages(list: List<SelectedAppItemModel>): Set<String> = list.map { it.packageName }.toSet()

        /**
         * Re-reads every blocking switch and list into the caches the event handler uses.
         */
        suspend fun updateAccessibilityVariables() {
            pornBlocker = SwitchStatusValues.getPornBlockerSwitchStatus()
            blockAllWebsite = SwitchStatusValues.getBlockAllWebsiteSwitchStatus()
            safeSearch = SwitchStatusValues.getSafeSearchSwitchStatus()
            blockImageVideoSearch = SwitchStatusValues.getBlockImageVideoSwitchStatus()
            blockUnsupportedBrowsers = SwitchStatusValues.getBlockUnsupportedBrowsersSwitchStatus()
            blockNewInstallApps = SwitchStatusValues.getBlockNewInstallAppsSwitchStatus()
            blockSettingPageByTitle = SwitchStatusValues.getBlockSettingPageByTitleSwitchStatus()
            preventUninstall = SwitchStatusValues.getPreventUninstallSwitchStatus()
            blockNotificationDrawer = SwitchStatusValues.getBlockNotificationDrawerSwitchStatus()
            blockPhoneReboot = SwitchStatusValues.getPhoneRebootSwitchStatus()
            blockRecentApps = SwitchStatusValues.getBlockRecentAppsSwitchStatus()
            blockYoutubeShorts = SwitchStatusValues.getBlockYoutubeShortsSwitchStatus()
            blockYoutubeSearch = SwitchStatusValues.getBlockYoutubeSearchSwitchStatus()
            blockInstagramReels = SwitchStatusValues.getBlockInstagramReelsSwitchStatus()
            blockInstagramSearch = SwitchStatusValues.getBlockInstagramSearchSwitchStatus()
            blockSnapchatSpotlight = SwitchStatusValues.getBlockSnapChatSpotlightSwitchStatus()
            blockSnapchatStories = SwitchStatusValues.getBlockSnapChatStoriesSwitchStatus()
            blockWhatsappStatus = SwitchStatusValues.getBlockWhatsappStatusSwitchStatus()
            blockTelegramSearch = SwitchStatusValues.getBlockTelegramSearchSwitchStatus()
            isRedirectUrl = SwitchStatusValues.getRedirectUrlSetStatus()
            // The redirect target itself must stay open when every website is blocked
            redirectUrl = if (isRedirectUrl) {
                normalize(SwitchStatusValues.getBlockScreenRedirectUrl()).replace(BlockerPageUtils.websiteRegex, "").trimEnd('/')
            } else ""

            // Apps marked "make any browser supported" join the supported set and get the full
            // website checks.
            supportedBrowsers = packages(SelectedAppsListValues.getSupportedBrowserApps() + SelectedAppsListValues.getMakeAnyBrowserSupportedApps())
            supportedSocialMediaApps = packages(SelectedAppsListValues.getSupportedSocialMediaApps())
            whitelistUnsupportedBrowsers = packages(SelectedAppsListValues.getWhitelistUnsupportedBrowserApps())
            blockApps = packages(SelectedAppsListValues.getBlockApps())
            blockInAppBrowserApps = packages(SelectedAppsListValues.getBlockInAppBrowserApps())
            newInstallApps = packages(SelectedAppsListValues.getBlockNewInstallApps())
            // The system Settings packages are always judged by the title rule, whatever the
            // stored list holds.
            settingPageApps = packages(SelectedAppsListValues.getBlockSettingPageByTitleApps()) + BlockerPageUtils.settingAppPackageName
            detectedApps = packages(SelectedAppsListValues.getBlockWhitelistDetectedApps())
            stopMeWhitelistApps = packages(SelectedAppsListValues.getWhitelistStopMeApps()) +
                DeviceAppDataUtil.getKeyboardPackageName() + DeviceAppDataUtil.getCurrentLauncher()
            // The handler uses this list only to test for emptiness. Whether a session runs is
            // read fresh in stopMeSessionAction.
            stopMeDurations = StopMeDurationListValues.getAllData()

            // The built-in words are always included, ahead of the user's own. words() splits on
            // commas and drops empty entries.
            blockKeywords = words(BlockerPageUtils.defaultLanguageWiseBlockKeywords()) + words(SelectedKeywordListValues.getPornBlockWords())
            whiteListWords = words(SelectedKeywordListValues.getPornWhiteListWords())
            // Setting keywords, like the other lists, are normalized so they compare against
            // normalize(text) directly.
            settingKeywords = words(SelectedKeywordListValues.getSettingKeywordsListWords())

            // Installed apps that open web links, for the unsupported-browser rule
            browserApps = appCtx.packageManager.queryIntentActivities(
                Intent(Intent.ACTION_VIEW, Uri.parse("http://")).addCategory(Intent.CATEGORY_BROWSABLE),
                PackageManager.MATCH_ALL
            ).map { it.activityInfo.packageName }.toSet()
        }
    }
}
