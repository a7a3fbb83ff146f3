/*
 * Shows a searchable five-column grid of apps backed by a Mavericks view model, and reports each
 * pick or back press through the single selectedApp callback. The view model supplies three async
 * lists: allAppsList, displayAllAppsList and searchList. One LaunchedEffect watches the first two
 * and the search text, and passes each new value to a handler object built around the view model.
 * The grid draws searchList, and a crossfaded loader covers the page while displayAllAppsList is
 * Loading.
 */
package com.selritro.nopox.features.selectAppPage.components

import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.selritro.nopox.R
import com.selritro.nopox.commons.NoHistoryPageHome
import com.selritro.nopox.commons.components.AppLoaderView
import com.selritro.nopox.commons.components.PageTitleWhereAboutMessageShow
import com.selritro.nopox.commons.components.VerticalGrid
import com.selritro.nopox.commons.components.appDisplay.AppDisplayIcon
import com.selritro.nopox.commons.components.appDisplay.data.LauncherAppsClickIdentifier
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.features.selectAppPage.SelectAppPageState
import com.selritro.nopox.features.selectAppPage.SelectAppPageViewModel
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel
import com.selritro.nopox.theme.dialogBackground
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@Composable
internal fun DisplayAppList(
    appsList: List<DisplayAppsItemModel>?,
    listType: SelectedAppListIdentifier,
    selectedApp: (DisplayAppsItemModel?, LauncherAppsClickIdentifier, SelectedAppListIdentifier) -> Unit
) {
        VerticalGrid(columns = 5) {
            // A null list draws an empty grid, because the forEach is skipped.
            appsList?.forEach { list ->
                val clickOnApp = remember(listType, selectedApp) {
                    AppIconClick(listType, selectedApp)
                }
                AppDisplayIcon(
                    selectAppsItemModel = list,
                    selectedItem = clickOnApp
                )
            }
        }
}

@Composable
fun SelectAppPageContent(
    isShowToolbar: Boolean = true,
    listType: SelectedAppListIdentifier = SelectedAppListIdentifier.ALL_APPS,
    selectedApp: (DisplayAppsItemModel?, LauncherAppsClickIdentifier, SelectedAppListIdentifier) -> Unit,
) {
    val selectAppPageViewModel: SelectAppPageViewModel = mavericksViewModel()
    val allAppsList by selectAppPageViewModel.collectAsState(SelectAppPageState::allAppsList)
    val searchList  by selectAppPageViewModel.collectAsState(SelectAppPageState::searchList)
    val displayAllAppsList  by selectAppPageViewModel.collectAsState(SelectAppPageState::displayAllAppsList)

    // With a constant key this works like a plain remember: the typed text survives recomposition
    // but is lost when the page leaves composition.
    val enteredApp = remember(1) { mutableStateOf(TextFieldValue("")) }
    // Only Loading shows the loader. Uninitialized, Success and Fail all hide it.
    val isLoading = displayAllAppsList is Loading

    // Keyed on Unit, this runs once for each time the page enters composition. The three flows run
    // in the effect's scope and are cancelled when the page leaves composition. snapshotFlow emits
    // the current value first and then each value that differs from the one before.
    LaunchedEffect(Unit){
        // Calling an Async yields its value or null, so AllAppsLoader only runs once a list is
        // present.
        snapshotFlow { allAppsList }.onEach { allAppsList ->
            allAppsList()?.let { AllAppsLoader(selectAppPageViewModel, listType)(it) }
        }.launchIn(this)
        // Each new value of displayAllAppsList is passed to SearchAllAppsReset, which is built
        // around the same view model.
        snapshotFlow { displayAllAppsList }.onEach { displayAllAppsList ->
            displayAllAppsList()?.let { SearchAllAppsReset(selectAppPageViewModel)(it) }
        }.launchIn(this)
        // The starting empty text is also emitted, so the handler runs once with "" before the
        // user types.
        snapshotFlow { enteredApp.value }.onEach { enteredApp ->
            SearchTextChangeHandler(selectAppPageViewModel)(enteredApp)
        }.launchIn(this)
    }

    // System back does the same as the toolbar back arrow: it logs "back" and sends a null app
    // with NONE.
    BackHandler {
        AmplitudeEventsUtil.amplitudeEventSelectAppPage("back")
        selectedApp(null, LauncherAppsClickIdentifier.NONE, listType)
    }

    // This click area fills the whole page, so taps that miss the content go to EmptyAction.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable {
                EmptyAction()
            }, contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .background(dialogBackground)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ){
            if (isShowToolbar) {
                PageTitleWhereAboutMessageShow(
                    title = stringResource(id = R.string.select_app),
                ) {
                    AmplitudeEventsUtil.amplitudeEventSelectAppPage("back")
                    selectedApp(null, LauncherAppsClickIdentifier.NONE, listType)
                }
            }
            Box(modifier = Modifier
                .fillMaxWidth()
                .weight(1F), contentAlignment = Alignment.TopStart){
                // The whole grid is a single item, so it scrolls as one block beneath the search
                // bar.
                LazyColumn(horizontalAlignment = Alignment.CenterHorizontally) {
                    if (isShowToolbar) {
                        item {
                            Spacer(modifier = Modifier.height(8.dp))
                        }
                    }
                    item {
                        with(SearchBarItem(enteredApp)) { SearchBar() }
                    }
                    item {
                        DisplayAppList(
                            appsList = searchList(),
                            listType = listType,
                            selectedApp = selectedApp
                        )
                    }
                    item {
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                }
                // This message is drawn over the list in the same Box. It shows only for
                // WHITELIST_UNSUPPORTED_BROWSER, and also whenever searchList has no value yet.
                if(searchList().isNullOrEmpty() && listType == SelectedAppListIdentifier.WHITELIST_UNSUPPORTED_BROWSER)
                    NoHistoryPageHome(message = stringResource(R.string.unsupported_browser_empty_error))
            }
        }
        // As the last child of the outer Box, the loader is drawn on top of the page content.
        Crossfade(targetState = isLoading) {
            if (it) AppLoaderView()
        }
    }
}
