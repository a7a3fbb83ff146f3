package com.selritro.nopox.features.selectAppPage

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelFactory
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.ViewModelContext
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.database.selectedApps.SelectedAppsListValues
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel
import com.selritro.nopox.features.selectAppPage.repository.SelectAppPageDataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import splitties.init.appCtx

class SelectAppPageViewModel(
    initialState: SelectAppPageState,
) : MavericksViewModel<SelectAppPageState>(initialState) {

    init {
        suspend { SelectAppPageDataRepository().getAllAppsList() }.execute(Dispatchers.IO) { copy(allAppsList = it) }
    }

    /**
     * The apps the page offers for listType. The unsupported-browser whitelist offers only the
     * installed browsers that are in neither supported-browser list, so it may come out empty.
     * While loading, the apps shown before stay searchable: a reopened page's empty search runs
     * then, and an equal result would not run it again.
     */
    fun getDisplayAppsList(listType: SelectedAppListIdentifier, list: List<DisplayAppsItemModel>) {
        setState { copy(displayAllAppsList = Loading(displayAllAppsList())) }
        viewModelScope.launch(Dispatchers.IO) {
            val displayList = if (listType == SelectedAppListIdentifier.WHITELIST_UNSUPPORTED_BROWSER) {
                val browserPackages = appCtx.packageManager
                    .queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("http://")), PackageManager.MATCH_ALL)
                    .map { it.activityInfo.packageName }
                val supportedPackages = (SelectedAppsListValues.getDisplaySupportedBrowserApps() +
                        SelectedAppsListValues.getDisplayMakeAnyBrowserSupportedApps()).map { it.packageName }
                list.filter { it.packageName in browserPackages && it.packageName !in supportedPackages }
            } else {
                list
            }
            setState { copy(displayAllAppsList = Success(displayList)) }
        }
    }

    /**
     * The shown apps whose name contains text, ignoring case; an empty text keeps them all.
     */
    fun getSearchAppList(text: String) {
        setState {
            copy(searchList = Success(displayAllAppsList().orEmpty().filter { it.appName.contains(text, ignoreCase = true) }))
        }
    }

    /**
     * This factory needs no dependencies beyond the state Mavericks passes in.
     */
    companion object  : MavericksViewModelFactory<SelectAppPageViewModel, SelectAppPageState> {
        /**
         * Returning null leaves building the initial state to Mavericks.
         */
        override fun initialState(viewModelContext: ViewModelContext) = null

        override fun create(
            viewModelContext: ViewModelContext,
            state: SelectAppPageState
        ): SelectAppPageViewModel {
            return SelectAppPageViewModel(
                initialState = state
            )
        }
    }
}
