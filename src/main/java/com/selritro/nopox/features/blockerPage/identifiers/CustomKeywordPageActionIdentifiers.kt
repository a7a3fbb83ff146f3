/*
 * Actions on the custom keyword page, with NONE first and no stored code.
 */
package com.selritro.nopox.features.blockerPage.identifiers

enum class CustomKeywordPageActionIdentifiers {
    NONE,
    BLOCK_LIST_ADD,
    WHITE_LIST_ADD,
    BLOCK_LIST_DELETE,
    WHITE_LIST_DELETE,
    BULK_IMPORT,
    MULTIPAL_KEYWORD_ADD,
    SETTING_LIST_ADD,
    SETTING_LIST_DELETE
}
