/*
 * Turns a click on an app icon into an analytics event plus a call to selectedApp, tagged with
 * this instance's list type, so one callback can serve several lists. The clicked item is always
 * passed non-null, although the callback accepts null.
 */
package com.selritro.nopox.features.selectAppPage.components

import com.selritro.nopox.commons.components.appDisplay.data.LauncherAppsClickIdentifier
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel
import java.util.Locale

internal class AppIconClick(
    private val listType: SelectedAppListIdentifier,
    private val selectedApp: (DisplayAppsItemModel?, LauncherAppsClickIdentifier, SelectedAppListIdentifier) -> Unit
) : (DisplayAppsItemModel, LauncherAppsClickIdentifier) -> Unit {
    override fun invoke(selectAppItemModel: DisplayAppsItemModel, clickType: LauncherAppsClickIdentifier) {
        // Locale.ROOT keeps the lowercased name the same whatever the device language.
        AmplitudeEventsUtil.amplitudeEventSelectAppPage("select_app_${listType.name.lowercase(Locale.ROOT)}")
        selectedApp(selectAppItemModel, clickType, listType)
    }
}
