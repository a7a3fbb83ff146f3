package com.selritro.nopox.features.blockerPage.components

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.airbnb.mvrx.compose.collectAsState
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AppLoaderView
import com.selritro.nopox.commons.components.FloatingActionRoundButton
import com.selritro.nopox.commons.components.NopoXAlertDialog
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.components.PageTitleWhereAboutMessageShow
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageState
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SortKeywordMenuItemModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordPageActionIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.KeywordListTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.KeywordSortTypeIdentifiers
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.features.mainActivityPage.MainActivityState
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.theme.NopoxBG
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import timber.log.Timber
import java.util.Locale

/**
 * Page Custom keyword Main Content
 * @param customKeywordIdentifiers blocklist or whitelist page
 * @param mainActivityViewModel mainActivityViewModel
 * @param blockerPageViewModel blockerPageViewModel
 * @param onBack on back action
 */
@Composable
fun CustomKeywordPageContent(
    customKeywordIdentifiers: CustomKeywordIdentifiers,
    mainActivityViewModel: MainActivityViewModel,
    blockerPageViewModel: BlockerPageViewModel,
    onBack: (CustomKeywordPageActionIdentifiers, List<SelectedKeywordItemModel>?) -> Unit,
    bulkKeywords: (CustomKeywordIdentifiers, List<String>) -> Unit,
) {

    // snackbar host
    val snackBarState = remember(1) { mutableStateOf("") }

    // get app context obj
    val context = LocalContext.current

    // get the coroutines scope
    val coroutineScope = rememberCoroutineScope()

    // map whitelistedKeywords
    val whiteListKeywords by
        blockerPageViewModel.collectAsState(BlockerPageState::whiteListKeywords)

    // map blocklistedKeywords
    val blockListKeywords by
        blockerPageViewModel.collectAsState(BlockerPageState::blockListKeywords)

    // is premium active state
    val isPremiumActive by mainActivityViewModel.collectAsState(MainActivityState::isPremiumActive)

    // keywords list of the page type (blocklist or whitelist)
    val getAllKeywordsList = remember {
        // Not keyed, so this holds the list from the first composition only. Later changes to the
        // source lists reach it through the snapshotFlows below, not through recomposition.
        mutableStateOf(
            if (customKeywordIdentifiers == CustomKeywordIdentifiers.BLOCKLIST) {
                blockListKeywords
            } else {
                whiteListKeywords
            }
        )
    }

    // list that is shown after filter, sort and search
    val selectedListTypeIdentifiersData = remember { mutableStateOf(getAllKeywordsList.value) }

    // get page title according to pageType
    val pageTitle = when (customKeywordIdentifiers) {
        CustomKeywordIdentifiers.BLOCKLIST -> {
            stringResource(R.string.blocklist_keyword_web_page_title)
        }

        CustomKeywordIdentifiers.WHITELIST -> {
            stringResource(R.string.whitelist_keyword_web_page_title)
        }

        else -> ""
    }

    // is export loading state
    val isExportLoading = remember(1) { mutableStateOf(false) }

    val isAnySingleKeywordSelected = remember(1) { mutableStateOf(false) }

    // all selected keywords
    val allTheSelectedKeywords = remember { mutableStateListOf<SelectedKeywordItemModel>() }

    // keywords filter
    val selectedKeywordsFilter = remember {
        mutableStateOf<KeywordListTypeIdentifiers>(KeywordListTypeIdentifiers.ALL)
    }
    // Also read by the back handler, which closes the search bar before doing anything else.
    val displaySearchTextBar = remember {
        mutableStateOf(false)
    }

    // is open dialog state
    val isExportKeywordSuccessDialogOpen = remember { mutableStateOf(false) }

    // exported keywords file name
    val exportKeywordsFilePath = remember { mutableStateOf("") }

    // search text state
    val setTxtInputState = remember {
        mutableStateOf(TextFieldValue(""))
    }
    // sort menu selected item state
    val setSortKeywordsMenuSelectedItemState = remember {
        mutableStateOf(SortKeywordMenuItemModel())
    }

    // pick a document file till all file type pick launcher
    val exportKeywordsFilePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        coroutineScope.launch(Dispatchers.IO) {
            // Runs off the main thread. uri is null when the picker is dismissed without a choice,
            // and it is passed on unchanged.
            exportKeywordToExcelFile(
                isExportLoading,
                uri,
                onBack,
                customKeywordIdentifiers,
            )
        }
    }

    // Runs once while this page is in composition. Each snapshotFlow emits its current value on
    // start and then only when the value changes by equality, so setting a state to the value it
    // already holds does not re-run its block.
    LaunchedEffect(Unit) {
        // flow that watch if source data change than need to set key work list data
        if (customKeywordIdentifiers == CustomKeywordIdentifiers.BLOCKLIST) {
            snapshotFlow {
                blockListKeywords
            }.onEach {
                // Must be stored before the type filter is applied, because
                // setSelectedListTypeIdentifierData reads this state.
                getAllKeywordsList.value = it
                // A change in the source list clears search and sort and sets the type filter back
                // to ALL. These writes can in turn trigger the filter, sort and search flows below
                // if their values differ.
                resetAllFilters(
                    setTxtInputState,
                    setSortKeywordsMenuSelectedItemState,
                    selectedKeywordsFilter,
                )
                setSelectedListTypeIdentifierData(
                    selectedKeywordsFilter,
                    selectedListTypeIdentifiersData,
                    getAllKeywordsList
                )
            }.launchIn(this)
        } else {
            snapshotFlow {
                whiteListKeywords
            }.onEach {
                // Must be stored before the type filter is applied, because
                // setSelectedListTypeIdentifierData reads this state.
                getAllKeywordsList.value = it
                resetAllFilters(
                    setTxtInputState,
                    setSortKeywordsMenuSelectedItemState,
                    selectedKeywordsFilter,
                )
                setSelectedListTypeIdentifierData(
                    selectedKeywordsFilter,
                    selectedListTypeIdentifiersData,
                    getAllKeywordsList
                )
            }.launchIn(this)
        }
        // snapshot flow that use to observer if filter by type update need to update view as per it
        snapshotFlow {
            // Fires when the user picks a type filter, and also on start with ALL.
            selectedKeywordsFilter.value
        }.onEach {
            // Passes false so the filter the user just picked is kept. Resetting it to ALL here
            // would undo the choice.
            resetAllFilters(
                setTxtInputState,
                setSortKeywordsMenuSelectedItemState,
                selectedKeywordsFilter,
                false,
            )
            // to filter data with selected type identifiers
            setSelectedListTypeIdentifierData(
                selectedKeywordsFilter,
                selectedListTypeIdentifiersData,
                getAllKeywordsList
            )
        }.launchIn(this)
        // Sorts whatever list is currently shown, so any active search or type filter is kept.
        snapshotFlow {
            setSortKeywordsMenuSelectedItemState.value
        }.onEach {
            // to set sort data
            setSortByData(
                setSortKeywordsMenuSelectedItemState,
                setTxtInputState,
                selectedListTypeIdentifiersData,
                selectedKeywordsFilter,
                getAllKeywordsList,
                selectedListTypeIdentifiersData.value,
            )
        }.launchIn(this)
        // Each change of the search text starts again from the full type-filtered list, so
        // deleting characters widens the results again. The sort is then applied with
        // inAutomationData false, so RECENT shows the search result instead of clearing the text.
        snapshotFlow {
            setTxtInputState.value
        }.onEach {
            // to set data as per search field
            val typeListData = setSelectedListTypeIdentifierData(
                selectedKeywordsFilter,
                selectedListTypeIdentifiersData,
                getAllKeywordsList
            )
            // Reads the current text, which is the same value the flow just emitted.
            val searchText = setTxtInputState.value.text
            setSortByData(
                setSortKeywordsMenuSelectedItemState,
                setTxtInputState,
                selectedListTypeIdentifiersData,
                selectedKeywordsFilter,
                getAllKeywordsList,
                if (searchText.isEmpty()) {
                    typeListData
                } else {
                    // Case-insensitive substring match. For example, "ama" matches "Amazon.com"
                    // and "banana".
                    typeListData.filter { keywordItem -> keywordItem.keyword.contains(searchText, ignoreCase = true) }
                },
                false,
            )
        }.launchIn(this)
    }
    // single back handler
    BackHandler {
        // Back first closes the search bar, then clears the selection, and only then leaves the
        // page.
        if (displaySearchTextBar.value) {
            displaySearchTextBar.value = false
        } else if (allTheSelectedKeywords.isNotEmpty()) {
            allTheSelectedKeywords.clear()
        } else {
            onBack(CustomKeywordPageActionIdentifiers.NONE, null)
        }
    }


    // UI Box
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // UI Main Column
        Column(
            modifier = Modifier
                .background(NopoxBG)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // title bar
            PageTitleWhereAboutMessageShow(
                pageTitle = pageTitle,
                onBack = {
                    onBack(CustomKeywordPageActionIdentifiers.NONE, null)
                },
            )

            // UI observe data that need to show as per page type
            // main keywords list section

            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth(),
            ) {
                // top space
                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }
                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }
                // Header Section
                item {
                    CustomKeywordPageTitleSection(
                        pageTitle,
                        customKeywordIdentifiers,
                        exportKeywordsFilePickerLauncher,
                        isPremiumActive,
                    ) { action, list ->
                        onBack(action, list)
                    }
                }
                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }
                // export keywords section
                item {
                    CustomKeywordExportSection(
                        pageTitle,
                        customKeywordIdentifiers,
                        selectedListTypeIdentifiersData,
                        snackBarState,
                        context,
                        blockerPageViewModel,
                        isExportKeywordSuccessDialogOpen,
                        exportKeywordsFilePath,
                        isPremiumActive,
                    )
                }
                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }
                // search keyword section
                item {
                    CustomKeywordSearchSection(
                        displaySearchTextBar,
                        setTxtInputState,
                        coroutineScope,
                        setSortKeywordsMenuSelectedItemState,
                        context,
                        customKeywordIdentifiers,
                    )
                }
                // keyword type filter section
                item {
                    CustomKeywordListTypeSection(
                        context,
                        selectedKeywordsFilter,
                        customKeywordIdentifiers,
                    )
                }
                // all select and delete button section if size is not zero
                if (allTheSelectedKeywords.isNotEmpty()) {
                    // The selection controls appear only while at least one keyword is selected.
                    item {
                        CustomKeywordSelectionSection(
                            allTheSelectedKeywords,
                            selectedListTypeIdentifiersData,
                            customKeywordIdentifiers,
                        )
                    }
                }
                // list section
                items(selectedListTypeIdentifiersData.value) { keywordItem ->
                    CustomKeywordRow(
                        keywordItem,
                        mainActivityViewModel,
                        blockerPageViewModel,
                        customKeywordIdentifiers,
                        onBack,
                        allTheSelectedKeywords,
                        isPremiumActive
                    )
                }

                // empty data show in ui
                if (selectedListTypeIdentifiersData.value.isEmpty()) {
                    // When the filtered list is empty, no rows are emitted and only this empty
                    // state shows.
                    item {
                        CustomKeywordEmptyState()
                    }
                }
                // footer section / just for space
                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }
                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }
                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }


        // The add button and the delete button are never shown together. Selecting any keyword
        // replaces the add button with the delete button.
        if (allTheSelectedKeywords.isEmpty()) {
            // add button to add keywords to blocklist/whitelist if no keywords are select
            val addButtonModifier = Modifier
                .align(Alignment.BottomEnd)
            FloatingActionRoundButton(
                modifier = addButtonModifier,
                onClick = {
                    AmplitudeEventsUtil.amplitudeEventCustomKeywordDisplayPage(
                        "add_keyword_${
                            customKeywordIdentifiers.name.lowercase(
                                Locale.ROOT
                            )
                        }",
                    )
                    when (customKeywordIdentifiers) {
                        CustomKeywordIdentifiers.BLOCKLIST -> {
                            AmplitudeEventsUtil.amplitudeEventBlockerPage("add_blocklist_keyword")
                            onBack(CustomKeywordPageActionIdentifiers.BLOCK_LIST_ADD, null)
                        }

                        CustomKeywordIdentifiers.WHITELIST -> {
                            AmplitudeEventsUtil.amplitudeEventBlockerPage("add_whitelist_keyword")
                            onBack(CustomKeywordPageActionIdentifiers.WHITE_LIST_ADD, null)
                        }

                        else -> Timber.d("==>>")
                    }
                },
            )
        } else {
            // delete button for add selected keywords for delete
            val deleteButtonText = stringResource(R.string.delete_all_selected)
            val deleteButtonModifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(DisplayUnitConverterCompose.getDP(26).dp)
            OrangeActionButton(
                modifier = deleteButtonModifier
                    .clickable {
                        AmplitudeEventsUtil.amplitudeEventCustomKeywordDisplayPage(
                            "delete_all_${
                                customKeywordIdentifiers.name.lowercase(
                                    Locale.ROOT
                                )
                            }",
                        )
                        when (customKeywordIdentifiers) {
                            CustomKeywordIdentifiers.BLOCKLIST -> {
                                AmplitudeEventsUtil.amplitudeEventBlockerPage("delete_blocklist_keyword")
                                // Passes a copy, so later clearing of the selection cannot change
                                // the list handed to onBack.
                                onBack(
                                    CustomKeywordPageActionIdentifiers.BLOCK_LIST_DELETE,
                                    allTheSelectedKeywords.toList(),
                                )
                            }

                            CustomKeywordIdentifiers.WHITELIST -> {
                                AmplitudeEventsUtil.amplitudeEventBlockerPage("delete_whitelist_keyword")
                                onBack(
                                    CustomKeywordPageActionIdentifiers.WHITE_LIST_DELETE,
                                    allTheSelectedKeywords.toList(),
                                )
                                // Clearing the selection hides the delete button and brings back
                                // the add button.
                                allTheSelectedKeywords.clear()
                            }

                            else -> Timber.d("==>>")
                        }
                    },
                text = deleteButtonText,
            )
        }

        // show successfully dialog to open directory which is save with new file path
        NopoXAlertDialog(
            btnYesText = stringResource(R.string.open),
            titleString = stringResource(R.string.export_keyword_success_message)
                .replace("123", exportKeywordsFilePath.value),
            yesButtonClicked = {
                BlockerPageUtils.openFileManagerApp(context)
            },
            isOpen = isExportKeywordSuccessDialogOpen,
        )

        // loader
        if (isExportLoading.value) {
            // Placed after the main column inside the Box, so it is drawn above the page content.
            AppLoaderView()
        }
        // snackbar
        ShowSnackbar(
            snackData = snackBarState,
        )
    }
}

/**
 * Used to reset all for filter or search data
 * @param setTxtInputState txt input data
 * @param setSortKeywordsMenuSelectedItemState sort keywords data
 * @param selectedKeywordsFilter selected type
 * @param resetFinalResult reset all or not and initial value to true
 */
private fun resetAllFilters(
    setTxtInputState: MutableState<TextFieldValue>,
    setSortKeywordsMenuSelectedItemState: MutableState<SortKeywordMenuItemModel>,
    selectedKeywordsFilter: MutableState<KeywordListTypeIdentifiers>,
    resetFinalResult: Boolean = true,
) {
    // Resetting the text and the sort also re-triggers their snapshotFlows when the previous
    // values differed.
    setTxtInputState.value = TextFieldValue("")
    setSortKeywordsMenuSelectedItemState.value = SortKeywordMenuItemModel()
    if (resetFinalResult) {
        selectedKeywordsFilter.value = KeywordListTypeIdentifiers.ALL
    }
}

/**
 * Used to set selectedListTypeIdentifierData as per type
 * @param selectedKeywordsFilter selected type
 * @param selectedListTypeIdentifiersData selected type data
 * @param keywordsList keywords list data streams
 */
private fun setSelectedListTypeIdentifierData(
    selectedKeywordsFilter: MutableState<KeywordListTypeIdentifiers>,
    selectedListTypeIdentifiersData: MutableState<List<SelectedKeywordItemModel>>,
    keywordsList: MutableState<List<SelectedKeywordItemModel>>,
): List<SelectedKeywordItemModel> {
    // list data
    val listData = when (selectedKeywordsFilter.value) {
        // Every keyword falls into exactly one of WEBSITE or KEYWORDS, decided only by whether it
        // contains a dot. For example, "example.com" is a website and "casino" is a keyword.
        KeywordListTypeIdentifiers.ALL -> {
            keywordsList.value
        }

        KeywordListTypeIdentifiers.WEBSITE -> {
            keywordsList.value.filter { it.keyword.contains(".") }
        }

        KeywordListTypeIdentifiers.KEYWORDS -> {
            keywordsList.value.filter { !it.keyword.contains(".") }
        }
    }
    // Writes the shown list and also returns it, so the search flow can filter it further.
    selectedListTypeIdentifiersData.value = listData
    return listData
}

/**
 * Used to set keywords sort by menu data
 * @param setSortKeywordsMenuSelectedItemState sort menu data
 * @param setTxtInputState search txt data
 * @param selectedListTypeIdentifiersData selected type data
 * @param selectedKeywordsFilter selected keywords filter
 * @param keywordsList keywords list
 * @param finalResult final result data
 * @param inAutomationData on recent sort, reset the search and the type data instead of showing finalResult
 */
private fun setSortByData(
    setSortKeywordsMenuSelectedItemState: MutableState<SortKeywordMenuItemModel>,
    setTxtInputState: MutableState<TextFieldValue>,
    selectedListTypeIdentifiersData: MutableState<List<SelectedKeywordItemModel>>,
    selectedKeywordsFilter: MutableState<KeywordListTypeIdentifiers>,
    keywordsList: MutableState<List<SelectedKeywordItemModel>>,
    finalResult: List<SelectedKeywordItemModel>,
    inAutomationData: Boolean = true,
) {
    // String ordering is by character code, so it is case-sensitive. For example, "Zeta" sorts
    // before "alpha" in A_TO_Z.
    when (setSortKeywordsMenuSelectedItemState.value.identifier) {
        KeywordSortTypeIdentifiers.A_TO_Z -> {
            selectedListTypeIdentifiersData.value = finalResult.sortedBy { it.keyword }
        }

        KeywordSortTypeIdentifiers.RECENT -> {
            // With the default true, picking RECENT clears the search text and re-applies the type
            // filter without sorting. That gives back the source order, which is what RECENT
            // shows.
            if (inAutomationData) {
                setTxtInputState.value = TextFieldValue("")
                setSelectedListTypeIdentifierData(
                    selectedKeywordsFilter,
                    selectedListTypeIdentifiersData,
                    keywordsList
                )
            } else {
                // Called from the search flow, where finalResult is already in source order and
                // already searched, so it is shown as is.
                selectedListTypeIdentifiersData.value = finalResult
            }
        }

        KeywordSortTypeIdentifiers.Z_TO_A -> {
            selectedListTypeIdentifiersData.value =
                finalResult.sortedByDescending { it.keyword }
        }

        else -> Unit
    }
}
