/*
 * Acts as a suspend callback that receives an app list and passes it, along with the list type
 * fixed at construction, to the view model.
 */
package com.selritro.nopox.features.selectAppPage.components

import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.features.selectAppPage.SelectAppPageViewModel
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel
import timber.log.Timber

internal class AllAppsLoader(
    private val selectAppPageViewModel: SelectAppPageViewModel,
    private val listType: SelectedAppListIdentifier,
) : suspend (List<DisplayAppsItemModel>) -> Unit {
    override suspend fun invoke(list: List<DisplayAppsItemModel>) {
        Timber.d("allAppsList==>>")
        // The incoming list goes through unchanged; this class does not filter or copy it.
        selectAppPageViewModel.getDisplayAppsList(listType, list)
    }
}
