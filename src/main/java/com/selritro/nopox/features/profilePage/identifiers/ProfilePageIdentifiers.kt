/*
 * Gives each profile page row a fixed string key. The repository tags its rows with these, and the
 * LOG_OUT and DELETE_ACCOUNT keys also serve as value-store keys on the account row.
 */
package com.selritro.nopox.features.profilePage.identifiers

enum class ProfilePageIdentifiers(val value: String) {
    SECTION_PROFILE("section_profile"),

    PREMIUM_STATUS("premium_status"),

    SECTION_TERMS("section_terms"),

    CONTACT_US("contact_us"),

    TELEGRAM("telegram"),

    TERMS("terms"),

    PRIVACY("privacy"),

    APP_VERSION("app_version"),

    LOG_OUT("log_out"),

    BACKUP("backup"),

    DELETE_ACCOUNT("delete_account"),

    SECTION_OTHER_APPS("section_other_apps"),

    APP_FOCUSX("app_focusx"),

    APP_GAME_MODE_X("app_gamemodex"),

    APP_APPBLOCKX("app_appblockx"),

    APP_NOTINX("app_notinx")
}
