/*
 * Holds fixed strings for profile-page actions: legal pages, a support email, store links in
 * market and web form, a Telegram channel and an article site.
 */
package com.selritro.nopox.commons.utils

enum class ProfilePageUrls(val value: String) {
    TERMS("https://app-legal.example/p/terms-conditions.html"),
    POLICY("https://app-legal.example/p/privacy-policy.html"),
    SUPPORT_EMAIL("support@mail.example"),
    ANY_APP_PLAY_STORE ("market://details?id=123"),
    ANY_APP_PLAY_STORE_OPTIONAL ("https://play.google.com/store/apps/details?id=123"),
    NOPOX_TELEGRAM("https://t.me/example_team"),
    APP_DONT_KILL_ARTICAL("https://dontkillmyapp.com")
}
