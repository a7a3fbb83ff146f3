/*
 * Wraps the pending request DAO from AppDatabase in suspend calls and turns a request's identifier
 * text into a localized sentence. The object keeps no state of its own: every call fetches the
 * database through AppDatabase.getInstance(), so the data and read methods must run inside a
 * coroutine. PendingRequestItemModel.requestDisplayMessage drives the text path. It passes in the
 * identifier, the app name (or the keyword when the name is empty) and the switch number, and
 * requestDisplayItemByIdentifier maps the identifier to a string resource and formats it through
 * appCtx.
 */
package com.selritro.nopox.database.pendingRequests

import com.selritro.nopox.R
import com.selritro.nopox.database.core.AppDatabase
import splitties.init.appCtx

/**
 * Read and write access to the stored partner requests, and the readable text of a request.
 */
object PendingRequestValues {

    /** Every stored request, oldest first; empty when there is none. */
    suspend fun getAllData(): List<PendingRequestItemModel> {
        // The Elvis operator turns a null DAO result into an empty list, so callers can iterate
        // without a null check.
        return AppDatabase.getInstance().pendingRequestDao().getAllRequestsNormal() ?: emptyList()
    }

    /**
     * Local table only; nothing is sent to Firestore.
     */
    suspend fun insertPendingRequestValuesLocal(item: PendingRequestItemModel) {
        // The row's primary key is the createdAt text, so two requests built with the same key
        // text aim at the same row.
        AppDatabase.getInstance().pendingRequestDao().insertRequest(item)
    }

    /** The still pending requests of one kind, oldest first. */
    suspend fun getPendingRequestItem(pendingRequestIdentifier: PartnerPendingRequestIdentifier): List<PendingRequestItemModel>? {
        // Unlike getAllData, this passes the DAO result through unchanged, so callers must handle
        // null themselves. The enum's value is the text stored in the identifier column.
        return AppDatabase.getInstance().pendingRequestDao().getSelectedPendingRequests(pendingRequestIdentifier.value)
    }

    /**
     * The key is the createdAt column value. The nullable return lets callers tell a missing row
     * from a found one.
     */
    suspend fun getPendingRequestByKey(requestKey: String): PendingRequestItemModel? {
        return AppDatabase.getInstance().pendingRequestDao().getPendingRequestsByKey(requestKey)
    }

    /**
     * What the request asks for, in words: the text of its identifier, with the app name or keyword
     * and the number it sets filled in. apType, the partner it went to, does not change the text.
     * An unknown identifier gives "".
     */
    fun requestDisplayItemByIdentifier(
        requestIdentifier: String,
        appNameOrKeyword: String,
        switchNumber: Long,
        apType: Long
    ): String {
        // The stored text is matched against each constant's value, and text that matches none
        // gives null. Because the when is used as an expression, it must cover every constant plus
        // null. Adding a constant to PartnerPendingRequestIdentifier without a branch here
        // therefore fails to compile.
        val textId = when (PartnerPendingRequestIdentifier.values().firstOrNull { it.value == requestIdentifier }) {
            PartnerPendingRequestIdentifier.SET_LONG_SENTENCE -> R.string.pending_request_set_long_sentence
            PartnerPendingRequestIdentifier.SET_LONG_SENTENCE_CUSTOM_MESSAGE -> R.string.pending_request_set_long_sentence_custom_message
            PartnerPendingRequestIdentifier.SET_TIME_DELAY -> R.string.pending_request_set_time_delay
            PartnerPendingRequestIdentifier.REDUCE_TIME_DELAY_CUSTOM_DURATION -> R.string.pending_request_reduce_time_delay_custom_duration
            PartnerPendingRequestIdentifier.SET_REAL_FRIEND -> R.string.pending_request_set_real_friend
            PartnerPendingRequestIdentifier.TURN_OFF_DAILY_REPORT -> R.string.pending_request_turn_off_daily_report
            PartnerPendingRequestIdentifier.REMOVE_SUPPORTED_BROWSERS -> R.string.pending_request_remove_supported_browsers
            PartnerPendingRequestIdentifier.REMOVE_SUPPORTED_SOCIAL_MEDIA -> R.string.pending_request_remove_supported_social_media
            PartnerPendingRequestIdentifier.TURN_OFF_PORN_BLOCKER -> R.string.pending_request_turn_off_porn_blocker
            PartnerPendingRequestIdentifier.REMOVE_BLOCK_KEYWORD -> R.string.pending_request_remove_block_keyword
            PartnerPendingRequestIdentifier.ADD_WHITELIST_KEYWORD -> R.string.pending_request_add_whitelist_keyword
            PartnerPendingRequestIdentifier.REMOVE_BLOCKLIST_APPS -> R.string.pending_request_remove_blocklist_apps
            PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_ALL_WEBSITE -> R.string.pending_request_turn_off_block_all_website
            PartnerPendingRequestIdentifier.TURN_OFF_SAFE_SEARCH -> R.string.pending_request_turn_off_safe_search
            PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_IMAGE_VIDEO_SEARCH -> R.string.pending_request_turn_off_block_image_video_search
            PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_SNAPCHAT_STORIES -> R.string.pending_request_turn_off_block_snapchat_stories
            PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_SNAPCHAT_SPOTLIGHT -> R.string.pending_request_turn_off_block_snapchat_spotlight
            PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_INSTA_REELS -> R.string.pending_request_turn_off_block_insta_reels
            PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_INSTA_SEARCH -> R.string.pending_request_turn_off_block_insta_search
            PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_WHATSAPP_STATUS -> R.string.pending_request_turn_off_block_whatsapp_status
            PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_YT_SHORTS -> R.string.pending_request_turn_off_block_yt_shorts
            PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_YT_SEARCH -> R.string.pending_request_turn_off_block_yt_search
            PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_TELEGRAM_SEARCH -> R.string.pending_request_turn_off_block_telegram_search
            PartnerPendingRequestIdentifier.TURN_OFF_PREVENT_UNINSTALL_SETTINGS -> R.string.pending_request_turn_off_prevent_uninstall_settings
            PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_NOTIFICATION_DRAWER -> R.string.pending_request_turn_off_block_notification_drawer
            PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_REBOOT_OPTION -> R.string.pending_request_turn_off_block_reboot_option
            PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_RECENT_APPS -> R.string.pending_request_turn_off_block_recent_apps
            PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_SETTING_PAGE_BY_TITLE -> R.string.pending_request_turn_off_block_setting_page_by_title
            PartnerPendingRequestIdentifier.REMOVE_SETTING_KEYWORD -> R.string.pending_request_remove_setting_keyword
            PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_UNSUPPORTED_BROWSERS -> R.string.pending_request_turn_off_block_unsupported_browsers
            PartnerPendingRequestIdentifier.ADD_WHITELIST_UNSUPPORTED_BROWSER -> R.string.pending_request_add_whitelist_unsupported_browser
            PartnerPendingRequestIdentifier.CHANGE_VPN_STATUS -> R.string.pending_request_change_vpn_status
            PartnerPendingRequestIdentifier.ADD_WHITELIST_VPN_APPS -> R.string.pending_request_add_whitelist_vpn_apps
            PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_NEW_INSTALL_APPS_SWITCH -> R.string.pending_request_turn_off_block_new_install_apps_switch
            PartnerPendingRequestIdentifier.REMOVE_BLOCK_NEW_INSTALL_APPS_APP -> R.string.pending_request_remove_block_new_install_apps_app
            PartnerPendingRequestIdentifier.REMOVE_BLOCK_SETTING_PAGE_BY_TITLE_APP -> R.string.pending_request_remove_block_setting_page_by_title_app
            PartnerPendingRequestIdentifier.REMOVE_MAKE_ANY_BROWSER_SUPPORTED -> R.string.pending_request_remove_make_any_browser_supported
            PartnerPendingRequestIdentifier.REMOVE_BLOCK_IN_APP_BROWSERS -> R.string.pending_request_remove_block_in_app_browsers
            PartnerPendingRequestIdentifier.REDUCE_BLOCKED_SCREEN_COUNTDOWN -> R.string.pending_request_reduce_blocked_screen_countdown
            PartnerPendingRequestIdentifier.SET_CUSTOM_REDIRECT_URL_APP -> R.string.pending_request_set_custom_redirect_url_app
            PartnerPendingRequestIdentifier.ADD_WHITELIST_STOP_ME_APPS -> R.string.pending_request_add_whitelist_stop_me_apps
            PartnerPendingRequestIdentifier.LOG_OUT -> R.string.pending_request_log_out
            PartnerPendingRequestIdentifier.DELETE_ACCOUNT -> R.string.pending_request_delete_account
            // Returning here skips getString, so an unknown identifier produces an empty string
            // rather than an exception.
            null -> return ""
        }
        // Both values are always passed as format arguments, and a resource text that lacks a
        // placeholder ignores them. For example, if a text holds %1$s and %2$d, the name "Chrome"
        // and the number 30 fill those two slots. The text resolves against the application
        // context, not an activity.
        return appCtx.getString(textId, appNameOrKeyword, switchNumber)
    }
}
