/*
 * Type strings stored with each keyword row, naming which list it belongs to.
 */
package com.selritro.nopox.database.selectedKeywords

enum class SelectedKeywordIdentifier(val value: String) {
    PORN_BLOCKER_BLOCK_LIST("porn_blocker_block_list"),
    PORN_BLOCKER_WHITE_LIST("porn_blocker_white_list"),
    SETTING_PAGE_BLOCK_LIST("setting_page_block_list"),;
}
