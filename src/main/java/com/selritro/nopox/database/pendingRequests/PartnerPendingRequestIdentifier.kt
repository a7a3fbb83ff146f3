/*
 * Kinds of pending request, each carrying a fixed string that equals its constant name in lower
 * case, for example SET_TIME_DELAY holds set_time_delay. The string is set explicitly, so it does
 * not change when constants are reordered, unlike an ordinal. Of the 43 constants, 20 start with
 * TURN_OFF_, 9 with REMOVE_, 5 with SET_, 4 with ADD_WHITELIST_ and 2 with REDUCE_.
 * CHANGE_VPN_STATUS, LOG_OUT and DELETE_ACCOUNT make up the rest. PendingRequestDao filters its
 * identifier column by exact string, so each value has to stay unique and spelled exactly.
 */
package com.selritro.nopox.database.pendingRequests

enum class PartnerPendingRequestIdentifier(val value: String) {

    SET_LONG_SENTENCE("set_long_sentence"),
    SET_LONG_SENTENCE_CUSTOM_MESSAGE("set_long_sentence_custom_message"),
    SET_TIME_DELAY("set_time_delay"),
    REDUCE_TIME_DELAY_CUSTOM_DURATION("reduce_time_delay_custom_duration"),
    SET_REAL_FRIEND("set_real_friend"),
    TURN_OFF_DAILY_REPORT("turn_off_daily_report"),
    REMOVE_SUPPORTED_BROWSERS("remove_supported_browsers"),
    REMOVE_SUPPORTED_SOCIAL_MEDIA("remove_supported_social_media"),
    TURN_OFF_PORN_BLOCKER("turn_off_porn_blocker"),
    REMOVE_BLOCK_KEYWORD("remove_block_keyword"),
    ADD_WHITELIST_KEYWORD("add_whitelist_keyword"),
    REMOVE_BLOCKLIST_APPS("remove_blocklist_apps"),
    TURN_OFF_BLOCK_ALL_WEBSITE("turn_off_block_all_website"),
    TURN_OFF_SAFE_SEARCH("turn_off_safe_search"),
    TURN_OFF_BLOCK_IMAGE_VIDEO_SEARCH("turn_off_block_image_video_search"),
    TURN_OFF_BLOCK_SNAPCHAT_STORIES("turn_off_block_snapchat_stories"),
    TURN_OFF_BLOCK_SNAPCHAT_SPOTLIGHT("turn_off_block_snapchat_spotlight"),
    TURN_OFF_BLOCK_INSTA_REELS("turn_off_block_insta_reels"),
    TURN_OFF_BLOCK_INSTA_SEARCH("turn_off_block_insta_search"),
    TURN_OFF_BLOCK_WHATSAPP_STATUS("turn_off_block_whatsapp_status"),
    TURN_OFF_BLOCK_YT_SHORTS("turn_off_block_yt_shorts"),
    TURN_OFF_BLOCK_YT_SEARCH("turn_off_block_yt_search"),
    TURN_OFF_BLOCK_TELEGRAM_SEARCH("turn_off_block_telegram_search"),
    TURN_OFF_PREVENT_UNINSTALL_SETTINGS("turn_off_prevent_uninstall_settings"),
    TURN_OFF_BLOCK_NOTIFICATION_DRAWER("turn_off_block_notification_drawer"),
    TURN_OFF_BLOCK_REBOOT_OPTION("turn_off_block_reboot_option"),
    TURN_OFF_BLOCK_RECENT_APPS("turn_off_block_recent_apps"),
    TURN_OFF_BLOCK_SETTING_PAGE_BY_TITLE("turn_off_block_setting_page_by_title"),
    REMOVE_SETTING_KEYWORD("remove_setting_keyword"),
    TURN_OFF_BLOCK_UNSUPPORTED_BROWSERS("turn_off_block_unsupported_browsers"),
    ADD_WHITELIST_UNSUPPORTED_BROWSER("add_whitelist_unsupported_browser"),
    CHANGE_VPN_STATUS("change_vpn_status"),
    ADD_WHITELIST_VPN_APPS("add_whitelist_vpn_apps"),
    TURN_OFF_BLOCK_NEW_INSTALL_APPS_SWITCH("turn_off_block_new_install_apps_switch"),
    REMOVE_BLOCK_NEW_INSTALL_APPS_APP("remove_block_new_install_apps_app"),
    REMOVE_BLOCK_SETTING_PAGE_BY_TITLE_APP("remove_block_setting_page_by_title_app"),
    REMOVE_MAKE_ANY_BROWSER_SUPPORTED("remove_make_any_browser_supported"),
    REMOVE_BLOCK_IN_APP_BROWSERS("remove_block_in_app_browsers"),
    REDUCE_BLOCKED_SCREEN_COUNTDOWN("reduce_blocked_screen_countdown"),
    SET_CUSTOM_REDIRECT_URL_APP("set_custom_redirect_url_app"),
    ADD_WHITELIST_STOP_ME_APPS("add_whitelist_stop_me_apps"),
    /**
     * These last two entries are the only ones that name no setting.
     */
    LOG_OUT("log_out"),
    DELETE_ACCOUNT("delete_account")

}
