/*
 * Four keyword kinds with no stored code, only names and ordinals.
 */
package com.selritro.nopox.features.blockerPage.identifiers

enum class CustomKeywordIdentifiers {
    NONE,
    BLOCKLIST,
    WHITELIST,
    SYSTEM_KEYWORD
}
