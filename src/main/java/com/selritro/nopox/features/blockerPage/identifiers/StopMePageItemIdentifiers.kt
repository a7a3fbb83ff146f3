/*
 * Rows of the stop-me page: section headers, item rows, and custom or more entries.
 */
package com.selritro.nopox.features.blockerPage.identifiers

enum class StopMePageItemIdentifiers {
    SESSION_COUNT,
    SECTION_INSTANT,
    INSTANT_ITEMS,
    INSTANT_CUSTOM,
    SECTION_SCHEDULE,
    SCHEDULE_ITEMS,
    SCHEDULE_MORE,
    SECTION_WHITELIST_APPS,
    WHITELIST_ITEMS,
    SECTION_WIDGET,
    WIDGET_ITEMS
}
