/*
 * Maps each screen to a fixed Amplitude event name and forwards the click detail string to
 * AmplitudeSDKOperation.amplitudeLogEventClick, returning whatever that call returns. Some event
 * names are constants in AmplitudeSDKOperation and are shared with any other code that logs with
 * them. The rest are literals written only here, so a typo in one is logged under that misspelt
 * name.
 */
package com.selritro.nopox.commons.utils.amplitudeUtils

import com.selritro.nopox.commons.utils.AmplitudeSDKOperation

/**
 * One logger per page: each call records a click event under the page's event name, with the
 * given action ("back", "continue", …) as its click property, through AmplitudeSDKOperation.
 * The event names are what Amplitude records, so renaming one starts a separate event.
 */
object AmplitudeEventsUtil {
    fun amplitudeEventAccessibilityTurnOnPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("accessibility_turn_on_page", value)

    fun amplitudeEventAddCustomKeywordPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("add_custom_keyword_page", value)

    fun amplitudeEventAddRedirectUrlPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("add_redirect_url_page", value)

    /**
     * The function name has DNS in upper case, but the logged name is all lower case.
     */
    fun amplitudeEventAddVpnCustomDNSPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("add_vpn_custom_dns_page", value)

    fun amplitudeEventBlockWindowPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("block_window_page", value)

    /**
     * The name comes from EVENT_BLOCKER_PAGE, so it can be changed only in AmplitudeSDKOperation,
     * and it matches other logging that uses that constant.
     */
    fun amplitudeEventBlockerPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick(AmplitudeSDKOperation.EVENT_BLOCKER_PAGE, value)

    /**
     * eventProp becomes the click property, exactly as value does in the other methods.
     */
    fun amplitudeEventCreateAccountPage(eventProp: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("create_account_page", eventProp)

    fun amplitudeEventCustomKeywordDisplayPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("custom_keyword_display_page", value)

    fun amplitudeEventCustomMessagePage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("custom_message_page", value)

    fun amplitudeEventDetectedAppsPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("detected_apps_page", value)

    fun amplitudeEventFAQPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("faq_page", value)

    fun amplitudeEventFeaturePurchasePage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("feature_purchase_page", value)

    fun amplitudeEventFocusModeAddSchedulePage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("focus_mode_add_schedule_page", value)

    fun amplitudeEventFocusModePage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("focus_mode_page", value)

    /**
     * eventPropertyButton is the click property; only the parameter name differs from the other
     * methods.
     */
    fun amplitudeEventFocusModeSetCustomDurationPage(eventPropertyButton: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("focus_mode_set_custom_duration_page", eventPropertyButton)

    /**
     * action is passed through unchanged as the click property.
     */
    fun amplitudeEventFocusModeSetScheduleDurationPage(action: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("focus_mode_set_schedule_duration_page", action)

    fun amplitudeEventForgotPasswordPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("forgot_password_page", value)

    /**
     * This logs under EVENT_INTRO_PREMIUM. amplitudeKey is the click property, not an event name.
     */
    fun amplitudeEventIntroPremiumPage(amplitudeKey: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick(AmplitudeSDKOperation.EVENT_INTRO_PREMIUM, amplitudeKey)

    fun amplitudeEventLoginAccountPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("login_account_page", value)

    fun amplitudeEventLongSentenceSubmitPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("long_sentence_submit_page", value)

    /**
     * This logs under EVENT_MAIN_ACTIVITY, so the method name and the event name do not match.
     */
    fun amplitudeEventMainAppContentPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick(AmplitudeSDKOperation.EVENT_MAIN_ACTIVITY, value)

    fun amplitudeEventMiPermissionTurnOnPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("mi_permission_turn_on_page", value)

    /**
     * The event name comes from EVENT_NOTIFICATION_ACTION rather than from a literal.
     */
    fun amplitudeEventNotificationActionPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick(AmplitudeSDKOperation.EVENT_NOTIFICATION_ACTION, value)

    /**
     * The PU prefix is logged in lower case, as pu_promotion_page.
     */
    fun amplitudeEventPUPromotionPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("pu_promotion_page", value)

    /**
     * This logs under EVENT_PREMIUM, a separate constant from the one the intro premium method
     * uses.
     */
    fun amplitudeEventPremiumScreenPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick(AmplitudeSDKOperation.EVENT_PREMIUM, value)

    /**
     * The event name comes from EVENT_PROFILE.
     */
    fun amplitudeEventProfilePage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick(AmplitudeSDKOperation.EVENT_PROFILE, value)

    /**
     * The event name comes from EVENT_RATING.
     */
    fun amplitudeEventRatingPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick(AmplitudeSDKOperation.EVENT_RATING, value)

    fun amplitudeEventRelapsedTypePage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("relapsed_type_page", value)

    fun amplitudeEventRequestHistoryPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("request_history_page", value)

    fun amplitudeEventSelectAppPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("select_app_page", value)

    /**
     * The method name shortens block window to BW, but the logged name spells it out in full.
     */
    fun amplitudeEventSetBWCountDownPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("set_block_window_count_down_page", value)

    fun amplitudeEventSetRealFriendEmailPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("set_real_friend_email_page", value)

    /**
     * actionIdentifier is the click property, passed on as it is.
     */
    fun amplitudeEventSettingKeywordPage(actionIdentifier: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("setting_keyword_page", actionIdentifier)

    fun amplitudeEventSignInSignUpPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("sign_in_sign_up_page", value)

    fun amplitudeEventStreakPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("streak_page", value)

    fun amplitudeEventTimeDelayDurationPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("time_delay_duration_page", value)

    /**
     * The method name reads InternNet, while the logged event is turn_on_internet_page;
     * screenValue is the click property.
     */
    fun amplitudeEventTurnOnInternNetPage(screenValue: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("turn_on_internet_page", screenValue)

    fun amplitudeEventVpnCustomDnsDisplayPage(value: String) =
        AmplitudeSDKOperation.amplitudeLogEventClick("vpn_custom_dns_display_page", value)
}
