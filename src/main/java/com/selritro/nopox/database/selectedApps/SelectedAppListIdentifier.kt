package com.selritro.nopox.database.selectedApps

/**
 * value is the selected_type of a list's rows and the first part of their keys; the blocker
 * settings carry it as valueStoreKeyFirst (or valueStoreKeySecond) of the card that shows the list.
 * The values must differ from every SwitchIdentifier and SelectedKeywordIdentifier value, as the
 * same store key says which table a setting writes to; hence BLOCK_NEW_INSTALL_APPS ends in
 * "_list", apart from the switch "block_new_install_apps". ALL_APPS is the picker's unfiltered list
 * and stores no rows.
 */
enum class SelectedAppListIdentifier(val value: String) {
    ALL_APPS("all_apps"),
    BLOCK_APPS("block_apps"),
    BLOCK_IN_APP_BROWSER_APPS("block_in_app_browser_apps"),
    BLOCK_NEW_INSTALL_APPS("block_new_install_apps_list"),
    BLOCK_SETTING_PAGE_BY_TITLE_APPS("block_setting_page_by_title_apps"),
    BLOCK_WHITELIST_DETECTED_APPS("block_whitelist_detected_apps"),
    MAKE_ANY_BROWSER_SUPPORTED_APPS("make_any_browser_supported_apps"),
    SUPPORTED_BROWSER_APPS("supported_browser_apps"),
    SUPPORTED_SOCIAL_MEDIA_APPS("supported_social_media_apps"),
    VPN_WHITELIST_APPS("vpn_whitelist_apps"),
    WHITELIST_STOP_ME_APPS("whitelist_stop_me_apps"),
    WHITELIST_UNSUPPORTED_BROWSER("whitelist_unsupported_browser")
}
