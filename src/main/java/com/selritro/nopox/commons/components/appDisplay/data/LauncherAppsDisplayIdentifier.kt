/*
 * Values naming which screen an app list is shown from.
 */
package com.selritro.nopox.commons.components.appDisplay.data

enum class LauncherAppsDisplayIdentifier {
    FROM_ADD_APP_ICON, FROM_SELECT_APPS_FOR_SESSION, FROM_LAUNCHER_PAGE
}
