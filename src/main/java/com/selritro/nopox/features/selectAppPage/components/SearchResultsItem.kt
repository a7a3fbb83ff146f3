/*
 * Renders search results inside a lazy list item. It reads the current Async search state, keeps
 * one entry per package name, and passes that list, the list type and the selection callback to
 * DisplayAppList.
 */
package com.selritro.nopox.features.selectAppPage.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.airbnb.mvrx.Async
import com.selritro.nopox.commons.components.appDisplay.data.LauncherAppsClickIdentifier
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel

class SearchResultsItem(
    private val listType: SelectedAppListIdentifier,
    private val selectedApp: (
        selectedApp: DisplayAppsItemModel?,
        clickMode: LauncherAppsClickIdentifier,
        listType: SelectedAppListIdentifier,
    ) -> Unit,
    private val searchList: State<Async<List<DisplayAppsItemModel>>>,
)
{
    @Composable
    operator fun LazyItemScope.invoke()
    {
        // invoke() yields null while the Async holds no value. distinctBy keeps the first model
        // for each package name, so [a, b, a] becomes [a, b].
        val displayAppsItemModelList = searchList
            .value
            .invoke()
            ?.distinctBy { it.packageName }

        DisplayAppList(
            appsList = displayAppsItemModelList,
            listType = listType,
            selectedApp = selectedApp,
        )
    }
}
