/*
 * Enumerates named keys, each constant pairing a Kotlin name with a fixed lowercase snake_case
 * string in value. The string, not the constant name, is the form a text lookup would use, such as
 * the String id parameters in SwitchStatusDao. Keys cover premium and rating state, blocking
 * toggles for sites and apps, lock and accountability options, notification scheduling and backup
 * time. Nothing here says what kind of value each key holds; that is decided wherever the key is
 * stored.
 */
package com.selritro.nopox.database.switchStatus

/**
 * Every value string is distinct; keep it so, because two constants sharing one string could not
 * be told apart once reduced to that string.
 */
enum class SwitchIdentifier(val value: String) {
    IS_PREMIUM_ACTIVE("is_premium_active"),
    IS_RATING_GIVEN("is_rating_given"),
    RATING_LAST_SHOW("rating_last_show"),
    IS_TERMS_APPROVE("is_terms_approve"),
    IS_PURCHASE_SUCCESS_EVENT_SUBMIT("is_purchase_success_event_submit"),
    IS_PURCHASE_DATA_IN_FIRE_STORE("is_purchase_data_in_fire_store"),
    USER_DEVICE_CURRENCY_CODE("user_device_currency_code"),
    FIREBASE_TOKEN("firebase_token"),
    ACCOUNTABILITY_PARTNER("accountability_partner"),
    LONG_SENTENCE_MESSAGE("long_sentence_message"),
    TIME_DELAY_DURATION("time_delay_duration"),
    REAL_FRIEND_EMAIL("real_friend_email"),
    PORN_BLOCKER("porn_blocker"),
    BLOCK_ALL_WEBSITE("block_all_website"),
    SEARCH_RESULT_FILTER("search_result_filter"),
    BLOCK_IMAGE_VIDEO_SEARCH("block_image_video_search"),
    BLOCK_SNAPCHAT_STORIES("block_snapchat_stories"),
    BLOCK_SNAPCHAT_SPOTLIGHT("block_snapchat_spotlight"),
    BLOCK_INSTAGRAM_REELS("block_instagram_reels"),
    BLOCK_INSTAGRAM_SEARCH_PAGE("block_instagram_search_page"),
    BLOCK_WHATSAPP_STATUS("block_whatsapp_status"),
    BLOCK_YT_SHORTS("block_yt_shorts"),
    BLOCK_YT_SEARCH("block_yt_search"),
    BLOCK_TELEGRAM_SEARCH("block_telegram_search"),
    PREVENT_UNINSTALL("prevent_uninstall"),
    BLOCK_NOTIFICATION_DRAWER("block_notification_drawer"),
    BLOCK_PHONE_REBOOT("block_phone_reboot"),
    BLOCK_RECENT_APPS("block_recent_apps"),
    BLOCK_SETTING_PAGE_BY_TITLE("block_setting_page_by_title"),
    BLOCK_UNSUPPORTED_BROWSERS("block_unsupported_browsers"),
    /**
     * The value does not echo the constant name, so anything matching by string must use
     * block_across_app_browser rather than vpn.
     */
    VPN("block_across_app_browser"),
    VPN_NOTIFICATION_CUSTOM_MESSAGE("vpn_notification_custom_message"),
    BLOCK_NEW_INSTALL_APPS("block_new_install_apps"),
    BLOCK_SCREEN_COUNT_DOWN_TIME("block_screen_count_down_time"),
    BLOCK_SCREEN_CUSTOM_MESSAGE("block_screen_custom_message"),
    BLOCK_SCREEN_IMAGE("block_screen_image"),
    CUSTOM_REDIRECT_URL("custom_redirect_url"),
    BLOCK_ME_DURATION("block_me_duration"),
    IS_SUPPORTED_BROWSER_DEFAULT_APP_SET("is_supported_browser_default_app_set"),
    IS_SUPPORTED_SOCIAL_MEDIA_DEFAULT_APP_SET("is_supported_social_media_default_app_set"),
    IS_STOP_ME_WHITELIST_DEFAULT_APP_SET("is_stop_me_whitelist_default_app_set"),
    OUTSIDE_APP_OPEN_FLOW_IDENTIFIER("outside_app_open_flow_identifier"),
    IS_FORCE_PU_OFF("is_force_pu_off"),
    IS_FORCE_ACCOUNTABILITY_REMOVE("is_force_accountability_remove"),
    IS_INTRO_PREMIUM_PAGE_ACTION_DONE("is_intro_premium_page_action_done"),
    IS_VPN_CUSTOM_DNS_DEFAULT_LIST_SET("is_vpn_custom_dns_default_list_set"),
    SET_APP_LOCK("set_app_lock"),
    IS_FORCE_APP_LOCK_OFF("is_force_app_lock_off"),
    IS_REAL_FRIEND_VISIBLE("is_real_friend_visible"),
    SET_TOUCH_ID("set_touch_id"),
    /**
     * The value carries an extra _option suffix that the constant name lacks.
     */
    DISABLE_FORGOT_PASSWORD("disable_forgot_password_option"),
    PREMIUM_SALE_END_NOTIFICATION_TIME("premium_sale_end_notification_time"),
    PREMIUM_FEATURE_NOTIFICATION_INDEX("premium_feature_notification_index"),
    PREMIUM_FEATURE_NOTIFICATION_DISPLAY_DATE("premium_feature_notification_display_date"),
    DAILY_REPORT("daily_report"),
    IS_ELIGIBLE_FOR_BANNER_AD("is_eligible_for_banner_ad"),
    LAST_BACKUP_CREATED_TIME("last_backup_created_time"),
}
