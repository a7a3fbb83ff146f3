/*
 * Suspend callback that ignores the list it receives and asks the view model for search results
 * with an empty query.
 */
package com.selritro.nopox.features.selectAppPage.components

import com.selritro.nopox.features.selectAppPage.SelectAppPageViewModel
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel

internal class SearchAllAppsReset(
    private val selectAppPageViewModel: SelectAppPageViewModel
) : suspend (List<DisplayAppsItemModel>) -> Unit {
    override suspend fun invoke(list: List<DisplayAppsItemModel>) {
        // The empty string is passed as the query text.
        selectAppPageViewModel.getSearchAppList("")
    }
}
