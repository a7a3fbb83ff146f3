/*
 * Values naming which click action on a launcher app entry occurred.
 */
package com.selritro.nopox.commons.components.appDisplay.data

enum class LauncherAppsClickIdentifier {
    NONE, LONG_CLICK, SHORT_CLICK, STATS, APP_INFO, UNINSTALL
}
