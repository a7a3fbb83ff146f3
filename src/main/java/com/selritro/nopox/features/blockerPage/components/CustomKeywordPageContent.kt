/*
 * Builds the Compose screen that lists a blocklist's or whitelist's custom keywords and lets the
 * user import, export, search, sort, filter by type, multi-select and delete them.
 * CustomKeywordPageContent keeps all screen state in remembered MutableStates and hands those same
 * states to the card, search bar, tab and select-all composables, which write the user's choices
 * back into them. A LaunchedEffect watches the source keyword list, the type filter, the sort
 * choice and the search text with snapshotFlow. Each change runs resetAllFilters,
 * setSelectedListTypeIdentifierData and setSortByData to rebuild the one displayed list. Page
 * actions such as add, delete or bulk import leave through the onBack callback with an action
 * identifier and an optional keyword list.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import com.airbnb.mvrx.compose.collectAsState
import com.selritro.nopox.commons.NoHistoryPageHome
import com.selritro.nopox.commons.components.AppLoaderView
import com.selritro.nopox.commons.components.FloatingActionRoundButton
import com.selritro.nopox.commons.components.NopoXAlertDialog
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.components.PageTitleWhereAboutMessageShow
import com.selritro.nopox.commons.components.ShowSnackbar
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
import com.selritro.nopox.theme.nopoxBG
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import timber.log.Timber
import java.util.Locale
import android.content.Context
import androidx.compose.material.DropdownMenu
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.unit.Dp
import com.selritro.nopox.theme.dialogBackground
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose.getDP
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose.getSP
import com.selritro.nopox.theme.nopoXTypography
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.border
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.selritro.nopox.commons.components.NopoXTextInput
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.style.TextOverflow
import com.selritro.nopox.theme.accentColor

// Rounded, clickable tab; shows the given text, or the active/disabled label when it is empty.
@Composable
internal fun CardTabButton(
    isActive: Boolean,
    text: String = "",
    isShowArrow: Boolean = false,
    onClick: () -> Unit,

    ) {
    // Modifier order matters here: the first padding sits outside the rounded background and the
    // click area, so neighbouring tabs get 4 units of spacing on each side that is not tappable.
    // The padding after clickable enlarges the pill itself. The end padding drops from 16 to 8
    // when isShowArrow is true.
    Box(
        modifier = Modifier
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(4).dp,
                vertical = DisplayUnitConverterCompose.getDP(0).dp
            )
            .background(
                colorResource(id = R.color.progress_track_bg),
                shape = RoundedCornerShape(50)
            )
            .clickable(
                onClick = { onClick() }
            )
            .padding(
                start = DisplayUnitConverterCompose.getDP(16).dp,
                top = DisplayUnitConverterCompose.getDP(6).dp,
                end = if (isShowArrow) DisplayUnitConverterCompose.getDP(8).dp else DisplayUnitConverterCompose.getDP(16).dp,
                bottom = DisplayUnitConverterCompose.getDP(6).dp
            ),
        contentAlignment = Alignment.Center
    ) {
        // The text colour depends only on isActive (accent when active, subtitle colour
        // otherwise), whether or not a custom text is given.
        val color = if (isActive) R.color.accent_color else R.color.sub_title_text_color

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
        ) {
            Text(
                text = text.ifEmpty {
                    // An empty text, which is the default, falls back to the localized active or
                    // disable label, so a caller that passes only isActive gets a status pill; any
                    // non-empty text is shown unchanged.
                    if (isActive) stringResource(id = R.string.active) else stringResource(id = R.string.disable)
                },
                modifier = Modifier
                    .padding(
                        start = DisplayUnitConverterCompose.getDP(0).dp,
                        top = DisplayUnitConverterCompose.getDP(0).dp,
                        end = DisplayUnitConverterCompose.getDP(0).dp,
                        bottom = DisplayUnitConverterCompose.getDP(0).dp
                    ),
                color = colorResource(color),
                lineHeight = DisplayUnitConverterCompose.getSP(16).sp,
                style = nopoXTypography.body1.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(14).sp,
                    fontWeight = FontWeight.Bold
                )
            )
        }
    }

}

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
    val isPremiumActive = mainActivityViewModel.collectAsState(MainActivityState::isPremiumActive)

    // keywords list of the page type (blocklist or whitelist)
    val getAllKeywordsList = remember {
        // Seeded once from whichever collected list matches the page type. Because remember has no
        // key, later view-model emissions do not arrive here but through the source snapshotFlow
        // in the LaunchedEffect below, which overwrites this value. Every filter, search and sort
        // step starts again from this list.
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
        // Each page type reads its title from a string resource, and any other identifier yields
        // an empty title. The title also feeds the import and export card texts.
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
        // The type filter starts at ALL. The tab row writes it, and the filter collector in the
        // LaunchedEffect reacts to each new value.
        mutableStateOf<KeywordListTypeIdentifiers>(KeywordListTypeIdentifiers.ALL)
    }
    // Whether the search field is open. The back handler closes it before it does anything else.
    val displaySearchTextBar = remember {
        mutableStateOf(false)
    }

    // is open dialog state
    val isExportKeywordSuccessDialogOpen = remember { mutableStateOf(false) }

    // exported keywords file name
    val exportKeywordsFilePath = remember { mutableStateOf("") }

    // search text state
    val setTxtInputState = remember {
        // Search query state. Each change re-filters the list in the search collector, and several
        // steps clear it back to an empty TextFieldValue, which also wakes that collector.
        mutableStateOf(TextFieldValue(""))
    }
    // sort menu selected item state
    val setSortKeywordsMenuSelectedItemState = remember {
        // Current sort choice. resetAllFilters restores this default model, and its identifier
        // picks the branch that setSortByData takes.
        mutableStateOf(SortKeywordMenuItemModel())
    }

    // pick a document file till all file type pick launcher
    val exportKeywordsFilePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        coroutineScope.launch(Dispatchers.IO) {
            // Runs off the main thread. uri is null when the picker is dismissed without a choice,
            // and then nothing is loaded.
            if (uri != null) loadKeywordsFromExcel(
                isExportLoading,
                uri,
                onBack,
                customKeywordIdentifiers,
            )
        }
    }

    // Keyed on Unit, so these collectors start once when the page enters composition and are
    // cancelled when it leaves. launchIn(this) runs four flows side by side in the effect's scope:
    // one source flow chosen by page type, plus the filter, sort and search flows. snapshotFlow
    // emits its current value when collection starts, so each block also runs once at start, and
    // afterwards only when the state it reads changes to an unequal value.
    LaunchedEffect(Unit) {
        // flow that watch if source data change than need to set key work list data
        if (customKeywordIdentifiers == CustomKeywordIdentifiers.BLOCKLIST) {
            // Reading the delegated blockListKeywords inside snapshotFlow tracks the collected
            // view-model state, so each new list from BlockerPageState reruns this block.
            snapshotFlow {
                blockListKeywords
            }.onEach {
                // A new source list first replaces the base list. It then clears search and sort
                // and resets the type filter to ALL, and finally recomputes the displayed list, so
                // the page restarts from the full fresh list instead of keeping an old query or
                // tab.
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
        } else {
            // Same pipeline as the blocklist branch, driven by whiteListKeywords on the whitelist
            // page.
            snapshotFlow {
                whiteListKeywords
            }.onEach {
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
            selectedKeywordsFilter.value
        }.onEach {
            // Passing false keeps the filter the user just picked; true here would set it back to
            // ALL and undo every tab choice. Search text and sort are still cleared, and those
            // writes can wake the search and sort collectors as well.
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
        // A sort change reorders whatever is displayed at that moment, which may already be type-
        // and search-filtered, because selectedListTypeIdentifiersData.value is passed as
        // finalResult. inAutomationData stays at its default true, so picking RECENT clears the
        // search and rebuilds the list from the type filter.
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
        // The search path first rebuilds the type-filtered list from the full base list, so
        // deleting characters can bring entries back. It then narrows that list by substring and
        // hands the result to the current sort.
        snapshotFlow {
            setTxtInputState.value
        }.onEach {
            // to set data as per search field
            val typeListData = setSelectedListTypeIdentifierData(
                selectedKeywordsFilter,
                selectedListTypeIdentifiersData,
                getAllKeywordsList
            )
            val searchText = setTxtInputState.value.text
            // false makes RECENT show the searched list as it is instead of clearing the search;
            // A_TO_Z and Z_TO_A sort the searched list.
            setSortByData(
                setSortKeywordsMenuSelectedItemState,
                setTxtInputState,
                selectedListTypeIdentifiersData,
                selectedKeywordsFilter,
                getAllKeywordsList,
                if (searchText.isEmpty()) {
                    typeListData
                } else {
                    // Case-insensitive substring match: the query "BET" keeps "bet365" and
                    // "mybets", and an empty query keeps the whole type list.
                    typeListData.filter { keywordItem -> keywordItem.keyword.contains(searchText, ignoreCase = true) }
                },
                false,
            )
        }.launchIn(this)
    }
    // single back handler
    BackHandler {
        // Back is handled in layers. An open search bar is closed and its query cleared first.
        // Otherwise a non-empty selection is dropped. Only when neither applies does the page exit
        // with NONE and no list.
        if (displaySearchTextBar.value) {
            displaySearchTextBar.value = false
            // Clearing the query also wakes the search collector, which restores the list without
            // the search.
            setTxtInputState.value = TextFieldValue("")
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
                .background(nopoxBG)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // title bar
            PageTitleWhereAboutMessageShow(
                title = pageTitle,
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
                    // Two 16-unit spacers in a row give 32 units of space above the import card.
                    Spacer(modifier = Modifier.height(16.dp))
                }
                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }
                // Header Section
                item {
                    // Each section helper returns a content lambda, which is invoked here with
                    // this item's LazyItemScope as its receiver.
                    CustomKeywordImportCardItem(
                        pageTitle,
                        customKeywordIdentifiers,
                        exportKeywordsFilePickerLauncher,
                        { action, list ->
                            onBack(action, list)
                        },
                        isPremiumActive,
                    )(this)
                }
                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }
                // export keywords section
                item {
                    // The displayed-list state is passed here rather than getAllKeywordsList,
                    // together with the snackbar, dialog and file-name states that the export
                    // feedback writes into.
                    CustomKeywordExportCardItem(
                        pageTitle,
                        customKeywordIdentifiers,
                        selectedListTypeIdentifiersData,
                        snackBarState,
                        context,
                        blockerPageViewModel,
                        isExportKeywordSuccessDialogOpen,
                        exportKeywordsFilePath,
                        isPremiumActive,
                    )(this)
                }
                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }
                // search keyword section
                item {
                    // The search bar gets the open flag, the query and the sort state, the same
                    // states the back handler and the collectors read, so its changes reach the
                    // list through those flows.
                    CustomKeywordSearchBarItem(
                        displaySearchTextBar,
                        setTxtInputState,
                        coroutineScope,
                        setSortKeywordsMenuSelectedItemState,
                        context,
                        customKeywordIdentifiers,
                    )(this)
                }
                // keyword type filter section
                item {
                    // The tabs write selectedKeywordsFilter, which the filter collector turns into
                    // a new displayed list.
                    CustomKeywordListTypeItem(
                        context,
                        selectedKeywordsFilter,
                        customKeywordIdentifiers,
                    )(this)
                }
                // all select and delete button section if size is not zero
                if (allTheSelectedKeywords.isNotEmpty()) {
                    // The select-all row appears only while at least one keyword is selected.
                    // Selection starts from the item views below, which receive the same selection
                    // list.
                    item {
                        CustomKeywordSelectAllItem(
                            allTheSelectedKeywords,
                            selectedListTypeIdentifiersData,
                            customKeywordIdentifiers,
                        )(this)
                    }
                }
                // list section
                items(selectedListTypeIdentifiersData.value) { keywordItem ->
                    CustomKeywordItemView(
                        keywordItem,
                        mainActivityViewModel,
                        isPremiumActive.value,
                        blockerPageViewModel,
                        customKeywordIdentifiers,
                        onBack,
                        allTheSelectedKeywords,
                    )
                }

                // empty data show in ui
                if (selectedListTypeIdentifiersData.value.isEmpty()) {
                    // The empty message shows whenever the displayed list is empty. That includes
                    // a search or type filter that matches nothing, not only a page with no
                    // keywords.
                    item {
                        NoHistoryPageHome(stringResource(R.string.keyword_page_empty_list_message))
                    }
                }
                // footer section / just for space
                item {
                    // Three 16-unit spacers leave 48 units after the last row, so the final
                    // entries can scroll clear of the bottom button.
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


        // Only one bottom action is shown at a time: the add button while nothing is selected, the
        // delete button once any keyword is selected.
        if (allTheSelectedKeywords.isEmpty()) {
            // add button to add keywords to blocklist/whitelist if no keywords are select
            val addButtonModifier = Modifier
                .align(Alignment.BottomEnd)
            // The event name is built from the enum name lowercased with Locale.ROOT, so BLOCKLIST
            // always gives "add_keyword_blocklist" whatever the device locale.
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
                            // Adding does not happen on this page. BLOCK_LIST_ADD goes to the
                            // caller through onBack with no list, and the whitelist branch does
                            // the same with WHITE_LIST_ADD.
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
            // The click handler is attached by chaining clickable onto the modifier that is passed
            // into OrangeActionButton.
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
                                // toList() hands the caller a new list, so the clear() that
                                // follows empties only the on-screen selection and not the list
                                // being deleted. Clearing the selection also swaps the delete
                                // button back to the add button.
                                onBack(
                                    CustomKeywordPageActionIdentifiers.BLOCK_LIST_DELETE,
                                    allTheSelectedKeywords.toList(),
                                )
                                allTheSelectedKeywords.clear()
                            }

                            CustomKeywordIdentifiers.WHITELIST -> {
                                AmplitudeEventsUtil.amplitudeEventBlockerPage("delete_whitelist_keyword")
                                onBack(
                                    CustomKeywordPageActionIdentifiers.WHITE_LIST_DELETE,
                                    allTheSelectedKeywords.toList(),
                                )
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
            actionButton = stringResource(R.string.open),
            message = stringResource(R.string.export_keyword_success_message)
                .replace("123", exportKeywordsFilePath.value),
            isSubmitClick = {
                BlockerPageUtils.openFileManagerApp(context)
            },
            showAlertDialog = isExportKeywordSuccessDialogOpen,
        )

        // loader
        if (isExportLoading.value) {
            // The loader is drawn over the page while isExportLoading is true. The same state is
            // passed to loadKeywordsFromExcel in the file picker's callback.
            AppLoaderView()
        }
        // snackbar
        ShowSnackbar(
            message = snackBarState,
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
internal fun resetAllFilters(
    setTxtInputState: MutableState<TextFieldValue>,
    setSortKeywordsMenuSelectedItemState: MutableState<SortKeywordMenuItemModel>,
    selectedKeywordsFilter: MutableState<KeywordListTypeIdentifiers>,
    resetFinalResult: Boolean = true,
) {
    // Writes the empty query and the default sort model first, then resets the type filter only
    // when asked. Each write goes to a snapshot state, so the collectors watching these states may
    // run again in response. The filter collector passes false so the tab the user chose survives.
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
internal fun setSelectedListTypeIdentifierData(
    selectedKeywordsFilter: MutableState<KeywordListTypeIdentifiers>,
    selectedListTypeIdentifiersData: MutableState<List<SelectedKeywordItemModel>>,
    keywordsList: MutableState<List<SelectedKeywordItemModel>>,
): List<SelectedKeywordItemModel> {
    // list data
    val listData = when (selectedKeywordsFilter.value) {
        // ALL returns the base list itself with no copy. The other two branches split it by
        // whether the keyword contains a dot.
        KeywordListTypeIdentifiers.ALL -> {
            keywordsList.value
        }

        KeywordListTypeIdentifiers.WEBSITE -> {
            // Any dot makes an entry a website, so "example.com" and "a.b" land here and "casino"
            // does not. WEBSITE and KEYWORDS together cover every entry exactly once.
            keywordsList.value.filter { it.keyword.contains(".") }
        }

        KeywordListTypeIdentifiers.KEYWORDS -> {
            keywordsList.value.filter { !it.keyword.contains(".") }
        }
    }
    // The result is stored as the displayed list and also returned, so the search collector can
    // narrow it further without reading the state back.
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
internal fun setSortByData(
    setSortKeywordsMenuSelectedItemState: MutableState<SortKeywordMenuItemModel>,
    setTxtInputState: MutableState<TextFieldValue>,
    selectedListTypeIdentifiersData: MutableState<List<SelectedKeywordItemModel>>,
    selectedKeywordsFilter: MutableState<KeywordListTypeIdentifiers>,
    keywordsList: MutableState<List<SelectedKeywordItemModel>>,
    finalResult: List<SelectedKeywordItemModel>,
    inAutomationData: Boolean = true,
) {
    // Only the sort identifier chooses the branch, and finalResult is the list to order. A_TO_Z,
    // Z_TO_A and RECENT with inAutomationData false write to selectedListTypeIdentifiersData
    // directly. RECENT with true rebuilds it through setSelectedListTypeIdentifierData, and any
    // other identifier leaves the displayed list untouched.
    when (setSortKeywordsMenuSelectedItemState.value.identifier) {
        KeywordSortTypeIdentifiers.A_TO_Z -> {
            // sortedBy on String compares character codes, so uppercase comes first: ["apple",
            // "Zoo", "bet"] becomes ["Zoo", "apple", "bet"]. Entries with equal keywords keep
            // their order.
            selectedListTypeIdentifiersData.value = finalResult.sortedBy { it.keyword }
        }

        KeywordSortTypeIdentifiers.RECENT -> {
            // From the sort collector, RECENT returns to source order: the query is cleared and
            // the list is rebuilt from the type filter, ignoring finalResult. From the search
            // collector (false), finalResult is already in source order after filtering, so it is
            // shown unchanged.
            if (inAutomationData) {
                setTxtInputState.value = TextFieldValue("")
                setSelectedListTypeIdentifierData(
                    selectedKeywordsFilter,
                    selectedListTypeIdentifiersData,
                    keywordsList
                )
            } else {
                selectedListTypeIdentifiersData.value = finalResult
            }
        }

        KeywordSortTypeIdentifiers.Z_TO_A -> {
            // Reverse of A_TO_Z with the same case rule: ["apple", "Zoo", "bet"] becomes ["bet",
            // "apple", "Zoo"].
            selectedListTypeIdentifiersData.value =
                finalResult.sortedByDescending { it.keyword }
        }

        else -> Unit
    }
}

// Sort-order dropdown for the custom keyword list, themed with the dialog background
// and rounded corners.
@Composable
private fun DropDownForShortKeyword(
    expanded: MutableState<Boolean>,
    context: Context,
    selectedSortType: MutableState<SortKeywordMenuItemModel>,
    customKeywordIdentifiers: CustomKeywordIdentifiers
) {
    // The menu entries are built once while this composable stays composed, using the context's
    // strings. Their identifiers are the three cases setSortByData handles, and each entry carries
    // the icon that the search bar shows for the current choice.
    val dropDownMenuItems = remember {
        listOf(
            SortKeywordMenuItemModel(
                context.getString(R.string.recent_tag),
                KeywordSortTypeIdentifiers.RECENT,
                R.drawable.ic_sort
            ),
            SortKeywordMenuItemModel(
                context.getString(R.string.a_to_z_tag),
                KeywordSortTypeIdentifiers.A_TO_Z,
                R.drawable.ic_sort_atoz
            ),
            SortKeywordMenuItemModel(
                context.getString(R.string.z_to_a_tag),
                KeywordSortTypeIdentifiers.Z_TO_A,
                R.drawable.ic_sort_ztoa
            )
        )
    }
    // DropdownMenu takes its surface colour and medium shape from MaterialTheme. This local
    // override gives it the dialog background and 16-unit rounded corners without changing the
    // rest of the page.
    MaterialTheme(
        colors = MaterialTheme.colors.copy(surface = dialogBackground),
        shapes = MaterialTheme.shapes.copy(medium = RoundedCornerShape(Dp(DisplayUnitConverterCompose.getDP(16))))
    ) {
        // The dismiss lambda is remembered per expanded state, so the menu gets the same callback
        // across recompositions. A tap outside the menu sets expanded to false.
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = remember(expanded) { { expanded.value = false } }
        ) {
            // The item rows receive the entries together with the shared expanded and
            // selectedSortType states.
            DropdownItemContent(dropDownMenuItems, customKeywordIdentifiers, expanded, selectedSortType)
        }
    }
}

// Draws the export card for custom keywords, with the
// click handler that exports the list and the texts shown on the card.
@Composable
internal fun ExportKeywordCardView(
    pageTitle: String,
    identifiers: CustomKeywordIdentifiers,
    isPremiumActive: Boolean,
    displayList: MutableState<List<SelectedKeywordItemModel>>,
    toast: MutableState<String>,
    context: Context,
    blockerPageViewModel: BlockerPageViewModel,
    showExportSuccessAlertPage: MutableState<Boolean>,
    exportedFileName: MutableState<String>,
) {
    // Any identifier other than BLOCKLIST uses the whitelist file name.
    val fileName = when(identifiers) {
        CustomKeywordIdentifiers.BLOCKLIST -> "NopoXBlockList.txt"
        else -> "NopoXWhiteList.txt"
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The analytics event fires on every tap, including taps that end in the
                // empty-list message.
                AmplitudeEventsUtil.amplitudeEventCustomKeywordDisplayPage(
                    "export_${identifiers.name.lowercase()}"
                )
                // An empty displayed list exports nothing, for example after a search that matches
                // nothing. It shows the error text with "123" replaced by the file name instead.
                if (displayList.value.isEmpty()) {
                    toast.value = context.getString(R.string.export_keyword_error_message)
                        .replace("123", fileName)
                } else {
                    // Only the keyword strings are exported, in displayed order, and the name is
                    // passed without its extension: "NopoXBlockList.txt" becomes "NopoXBlockList".
                    blockerPageViewModel.exportKeywords(
                        displayList.value.map { keywordItem -> keywordItem.keyword },
                        fileName.replace(".txt", "")
                    )

                    // The first value of the returned pair decides the feedback. When it is true,
                    // a dialog offers to open the file manager. Otherwise the success text, with
                    // "123" replaced by the file name, goes out through the toast state.
                    if (BlockerPageUtils.canOpenFileManagerApp().first) {
                        exportedFileName.value = fileName
                        showExportSuccessAlertPage.value = true
                    } else {
                        toast.value = context.getString(R.string.export_keyword_success_message)
                            .replace("123", fileName)
                    }
                }
            }
            .padding(
                horizontal = getDP(16).dp,
                vertical = getDP(8).dp
            ),
        backgroundColor = colorResource(id = R.color.history_card_bg),
        shape = RoundedCornerShape(getDP(20).dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = getDP(24).dp,
                    vertical = getDP(16).dp
                ),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // weight(1f) gives the text column whatever width is left after the 16-unit spacer and
            // the 50-unit icon, so long titles wrap instead of pushing the icon out of the card.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Title
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = getDP(0).dp,
                            vertical = getDP(0).dp
                        ),
                    text = stringResource(id = R.string.export_keyword_card_title).replace("123", pageTitle),
                    color = Color.White,
                    style = nopoXTypography.h5.copy(
                        textAlign = TextAlign.Start,
                        fontWeight = FontWeight.Bold,
                        fontSize = getSP(18).sp
                    ),
                    lineHeight = getSP(22).sp
                )
                Spacer(modifier = Modifier.size(getDP(4).dp))
                // Subtitle
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = getDP(0).dp,
                            vertical = getDP(0).dp
                        ),
                    text = stringResource(id = R.string.export_keyword_card_message).replace("123", fileName),
                    color = colorResource(id = R.color.sub_title_text_color),
                    style = nopoXTypography.h5.copy(
                        textAlign = TextAlign.Start,
                        fontWeight = FontWeight.Medium,
                        fontSize = getSP(15).sp
                    ),
                    lineHeight = getSP(22).sp
                )
            }

            Spacer(modifier = Modifier.size(getDP(16).dp))
            Icon(
                painter = painterResource(R.drawable.ic_export),
                contentDescription = null,
                tint = colorResource(R.color.accent_color),
                modifier = Modifier.size(getDP(50).dp)
            )
        }
    }
}

/**
 * Import card: a premium user gets the system content picker, whose result goes to the launcher's
 * callback set up by the page. Everyone else is sent out through onBack with BULK_IMPORT and no
 * list, and the caller handles the response. The analytics event is logged on every tap before
 * that choice.
 */
@Composable
internal fun ImportKeywordCardView(
    pageTitle: String,
    identifiers: CustomKeywordIdentifiers,
    launcherForExcel: ManagedActivityResultLauncher<String, Uri?>,
    isPremiumActive: Boolean,
    onBack: (
        (identifiers: CustomKeywordPageActionIdentifiers, selectedList: MutableList<SelectedKeywordItemModel>?) -> Unit),
) {


    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                AmplitudeEventsUtil.amplitudeEventCustomKeywordDisplayPage(
                    "import_${identifiers.name.lowercase()}"
                )
                if (isPremiumActive) {
                    launcherForExcel.launch("text/*")
                } else {
                onBack.invoke( CustomKeywordPageActionIdentifiers.BULK_IMPORT,null)
                }

            }
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                vertical = DisplayUnitConverterCompose.getDP(8).dp
            ),
        shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp),
        backgroundColor = colorResource(R.color.history_card_bg),
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                    vertical = DisplayUnitConverterCompose.getDP(16).dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top

        ) {
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                            vertical = DisplayUnitConverterCompose.getDP(0).dp
                        ),
                    // "123" in the title resource is a placeholder for the page title
                    text = stringResource(R.string.import_keyword_card_title)
                        .replace("123", pageTitle),
                    style = nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                        textAlign = TextAlign.Start,
                        fontWeight = FontWeight.Bold
                    ),
                    color = Color.White,
                    lineHeight = DisplayUnitConverterCompose.getSP(22).sp,

                    )
                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(4).dp))
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                            vertical = DisplayUnitConverterCompose.getDP(0).dp
                        ),
                    text = stringResource(R.string.import_keyword_card_message),

                    style = nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        textAlign = TextAlign.Start,
                        fontWeight = FontWeight.Medium
                    ),
                    color = colorResource(R.color.sub_title_text_color),
                    lineHeight = DisplayUnitConverterCompose.getSP(22).sp,

                    )
            }
            Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))
            Icon(
                painter = painterResource(R.drawable.ic_import),
                contentDescription = null,
                modifier = Modifier.size(DisplayUnitConverterCompose.getDP(50).dp),
                tint = colorResource(R.color.accent_color)
            )
        }
    }
}

/*
 * Keyword search bar: a search icon that toggles the search field, and a sort-type
 * icon that opens the sort dropdown.
 */
@Composable
internal fun KeywordSearchBar(
    isSearchActive: MutableState<Boolean>,
    searchKeyword: MutableState<TextFieldValue>,
    coroutineScope: CoroutineScope,
    selectedSortType: MutableState<SortKeywordMenuItemModel>, context: Context,
    customKeywordIdentifiers: CustomKeywordIdentifiers
) {
    // The dropdown's open state belongs to this search bar only. The sort icon sets it to true and
    // the dropdown's dismiss request sets it back to false.
    val expanded = remember { mutableStateOf(false) }

    // The row's look follows the search state. When search is active it gets the card colour and a
    // 1-unit accent border; when inactive it is transparent with a much thinner border.
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(
            horizontal = DisplayUnitConverterCompose.getDP(16).dp,
            vertical = DisplayUnitConverterCompose.getDP(8).dp
        )
        .background(
            color = if (isSearchActive.value) colorResource(R.color.history_card_bg) else Color.Transparent,
            shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp)
        )
        .border(
            width = if (isSearchActive.value) DisplayUnitConverterCompose.getDP(1).dp else DisplayUnitConverterCompose.getDP(0.1).dp,
            color = colorResource(R.color.accent_color),
            shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp),
        )
        .padding(
            horizontal = DisplayUnitConverterCompose.getDP(16).dp,
            vertical = DisplayUnitConverterCompose.getDP(0).dp
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val searchIconColor =
            if (isSearchActive.value) colorResource(id = R.color.accent_color) else colorResource(
                id = R.color.focus_time_unselect_text
            )
        Icon(
            painter = painterResource(id = R.drawable.ic_search),
            contentDescription = null,
            modifier = Modifier
                .padding(DisplayUnitConverterCompose.getDP(0).dp)
                .size(DisplayUnitConverterCompose.getDP(26).dp)
                .clickable {
                    // Only this icon logs the search event; the spacer tap that also opens search
                    // does not.
                    AmplitudeEventsUtil.amplitudeEventCustomKeywordDisplayPage("search_${customKeywordIdentifiers.name.lowercase()}")
                    isSearchActive.value = !isSearchActive.value
                    // The launched block reads the flag after the toggle above, so only the click
                    // that closes the bar clears the query. That clear then reaches the page's
                    // search collector, which restores the list.
                    coroutineScope.launch(Dispatchers.IO) {
                        // Clear the query once the search field is closed
                        if (!isSearchActive.value) {
                            searchKeyword.value = TextFieldValue("")
                        }
                    }
                },
            tint = searchIconColor
        )

        if (isSearchActive.value) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        vertical = DisplayUnitConverterCompose.getDP(0).dp,
                        horizontal = DisplayUnitConverterCompose.getDP(0).dp
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // The input writes straight into searchKeyword, the state the page's search
                // collector watches, so each keystroke re-filters the displayed list.
                NopoXTextInput(
                    hintText = stringResource(id = R.string.search),
                    enteredText = searchKeyword,
                    keyboardType = KeyboardType.Text,
                    background = Color.Transparent,
                    textAlign = TextAlign.Start,
                    imeAction = ImeAction.Done,
                )
            }
        } else {
            // While search is closed, an empty 55-unit-high area fills the rest of the row and
            // opens search on tap. This gives a larger target than the icon alone.
            Spacer(
                modifier = Modifier
                    .height(DisplayUnitConverterCompose.getDP(55).dp)
                    .weight(1f)
                    .clickable {
                        isSearchActive.value = !isSearchActive.value
                    }
            )
        }

        Box(contentAlignment = Alignment.TopStart) {
            // A grey tint marks RECENT, the unsorted source order. A_TO_Z, Z_TO_A and any other
            // identifier show in the accent colour.
            val sortIconColor =
                if (selectedSortType.value.identifier == KeywordSortTypeIdentifiers.RECENT) colorResource(
                    id = R.color.focus_time_unselect_text
                ) else colorResource(id = R.color.accent_color)
            // The icon comes from the selected model, so the default SortKeywordMenuItemModel must
            // hold a valid drawable id for the first draw.
            Icon(
                painter = painterResource(id = selectedSortType.value.icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(DisplayUnitConverterCompose.getDP(0).dp)
                    .size(DisplayUnitConverterCompose.getDP(26).dp)
                    .clickable {
                        expanded.value = true
                    },
                tint = sortIconColor
            )
            // The dropdown sits in the same Box as the sort icon, so it opens anchored to that
            // icon.
            DropDownForShortKeyword(expanded, context, selectedSortType, customKeywordIdentifiers)
        }
    }
}

/**
 * Single-line accent heading. Text that does not fit is cut with an ellipsis instead of wrapping.
 */
@Composable
private fun SectionText(title:String) {
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .padding(DisplayUnitConverterCompose.getDP(16).dp),
        color = colorResource(R.color.accent_color),
        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
        style = nopoXTypography.body1.copy(
            fontSize = DisplayUnitConverterCompose.getSP(15).sp,
            fontWeight = FontWeight.Bold
        ),
    )
}

/**
 * Select-all row. The checkbox state is recomputed from the two lists on every recomposition, and
 * a click anywhere on the row toggles it. The selection list is shared with the page, which uses
 * it to choose between the add and delete buttons.
 */
@Composable
internal fun SelectAllCard(selectedKeywordList:SnapshotStateList<SelectedKeywordItemModel>,displayList:List<SelectedKeywordItemModel>, customKeywordIdentifiers: CustomKeywordIdentifiers){
    Row(
        modifier= Modifier
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                vertical = DisplayUnitConverterCompose.getDP(0).dp
            ).clickable {
                AmplitudeEventsUtil.amplitudeEventCustomKeywordDisplayPage("select_all_" + customKeywordIdentifiers.name.lowercase())
                // The toggle clears the selection when it holds exactly the displayed items,
                // otherwise the selection becomes every displayed item. When both lists are empty
                // they match, so the checkbox shows checked and a click just clears.
                if (selectedKeywordList.size == displayList.size && selectedKeywordList.containsAll(displayList)) {
                    selectedKeywordList.clear()
                } else {
                    selectedKeywordList.clear()
                    // Clearing first avoids duplicates and also drops any selected keywords that
                    // the current filter or search hides: 2 picked out of 5 shown becomes exactly
                    // those 5, not 7.
                    selectedKeywordList.addAll(displayList)
                }
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ){
        // Toggling is handled by the row's click
        Checkbox(
            checked=selectedKeywordList.size == displayList.size && selectedKeywordList.containsAll(displayList),
            onCheckedChange=null,
            modifier = Modifier
                .padding(
                    horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                    vertical = DisplayUnitConverterCompose.getDP(0).dp
                ),
            colors=CheckboxDefaults.colors(
                checkedColor = accentColor,
                uncheckedColor = colorResource(R.color.dialog_choose_icon_color),
                disabledColor = Color.Gray)
        )
        // weight(1f) lets the label card take the row's remaining width beside the checkbox.
        Card(
            modifier = Modifier
                .weight(1f)
                .padding(
                    horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                    vertical = DisplayUnitConverterCompose.getDP(8).dp
                ),
            shape = RoundedCornerShape(
                (DisplayUnitConverterCompose.getDP(20).toFloat())
                    .dp
            ),
            backgroundColor = colorResource(R.color.history_card_bg)
        ){
            Text(
                modifier = Modifier
                    .padding(
                        horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                        vertical = DisplayUnitConverterCompose.getDP(12).dp
                    ),
                text = stringResource(R.string.select_all_entries_delete_label),
                style = nopoXTypography.body1.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                    fontWeight = FontWeight.Light),
                color = colorResource(R.color.text_primary),
                textAlign = TextAlign.Center,
                softWrap = true,
            )
        }
    }
}



/**
 * Type tabs in the order All, Keywords, Website, each paired with an identifier that
 * setSelectedListTypeIdentifierData handles. The labels are read from the context once and kept by
 * remember.
 */
@Composable
internal fun SelectListTypeView(context: Context,selectedListTypeIdentifier:MutableState<KeywordListTypeIdentifiers>, customKeywordIdentifiers: CustomKeywordIdentifiers){
    val tabItems = remember {
        listOf(
            Pair(context.getString(R.string.all_tag),KeywordListTypeIdentifiers.ALL),
            Pair(context.getString(R.string.keyword_tag),KeywordListTypeIdentifiers.KEYWORDS),
            Pair(context.getString(R.string.website_tag),KeywordListTypeIdentifiers.WEBSITE)
        )
    }

    LazyRow(modifier= Modifier
        .fillMaxWidth()
        .padding(
            horizontal = DisplayUnitConverterCompose.getDP(12).dp,
            vertical = DisplayUnitConverterCompose.getDP(0).dp
        )){
        // Items are addressed by index. The content helper gets the whole tab list plus the shared
        // filter state, and its returned lambda runs with this item's scope and index.
        items(tabItems.size) { index ->
            SelectListTypeItemContent(tabItems,selectedListTypeIdentifier,customKeywordIdentifiers)(this, index)
        }
    }
}
