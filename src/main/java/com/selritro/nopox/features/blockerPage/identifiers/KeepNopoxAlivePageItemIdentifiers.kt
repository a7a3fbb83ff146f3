/*
 * Rows of the keep-alive page, identified only by name and ordinal.
 */
package com.selritro.nopox.features.blockerPage.identifiers

enum class KeepNopoxAlivePageItemIdentifiers {
    RESTART_ACCESSIBILITY_SERVICE,
    BATTERY_OPTIMIZATION,
    AUTO_START,
    LOCK_APP_IN_RECENT,
    OTHER,
    BATTERY_LEVEL
}
