/*
 * Renders the settings-keyword page: a scrolling list of keyword cards read from the blocker view
 * model's settingsKeywords, with a title bar, help text and a floating add button. Each user
 * action is logged through AmplitudeEventsUtil and then passed up through one onBack callback as a
 * CustomKeywordPageActionIdentifiers value plus an optional list of items. Back returns NONE with
 * null, the add button returns SETTING_LIST_ADD with null, and a long press on a card returns
 * SETTING_LIST_DELETE with that card's model. The page itself changes no keywords; the caller of
 * SettingsKeywordPageContent decides what each action does.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.airbnb.mvrx.compose.collectAsState
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AppLoaderView
import com.selritro.nopox.commons.components.FloatingActionRoundButton
import com.selritro.nopox.commons.components.PageTitleWhereAboutMessageShow
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageState
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordPageActionIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityState
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.theme.nopoXTypography
import com.selritro.nopox.theme.nopoxBG

/**
 * Draws one keyword as a rounded card. A plain tap does nothing, and only a long press reports
 * anything. The opt-in is needed because combinedClickable is experimental foundation API. Because
 * padding comes after combinedClickable in the modifier chain, the 16 by 8 outer margin lies
 * inside the clickable area, so a long press in the gap around a card still counts for that card.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun CustomKeywordItemView(
    model: SelectedKeywordItemModel,
    onBack: (actionIdentifiers: CustomKeywordPageActionIdentifiers, selectedItems: List<SelectedKeywordItemModel>?) -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                onClick = { },
                // a long press asks to delete this keyword
                onLongClick = {
                    AmplitudeEventsUtil.amplitudeEventSettingKeywordPage(
                        actionIdentifier = "delete"
                    )
                    onBack.invoke(
                        CustomKeywordPageActionIdentifiers.SETTING_LIST_DELETE,
                        listOf(model)
                    )
                }
            )
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                vertical = DisplayUnitConverterCompose.getDP(8).dp
            ),
        shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp),
        backgroundColor = colorResource(id = R.color.history_card_bg)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                    vertical = DisplayUnitConverterCompose.getDP(16).dp,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Shows the keyword text as it is stored in the model, left-aligned and in white.
                // No maxLines is set, so a long keyword wraps to more lines and the card grows
                // taller.
                Text(
                    text = model.keyword,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                            vertical = DisplayUnitConverterCompose.getDP(0).dp),
                    color = Color.White,
                    lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                    style = nopoXTypography.h5.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Start
                ),
                )
            }

        }
    }
}

/**
 * Draws a section heading in the accent colour. The heading is kept to one line, and longer text
 * is cut off with an ellipsis.
 */
@Composable
private fun SectionText(
    title: String
) {
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .padding(DisplayUnitConverterCompose.getDP(16).dp),
        color = colorResource(id = R.color.accent_color),
        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        style = nopoXTypography.body1.copy(
            fontSize = DisplayUnitConverterCompose.getSP(15).sp,
            fontWeight = FontWeight.Bold,
        ),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/**
 * Builds the whole page. Keyword data is read from blockerPageViewModel, and premium status is
 * read from mainActivityViewModel. Every action leaves the page through onBack, the same callback
 * that CustomKeywordItemView receives.
 */
@Composable
fun SettingsKeywordPageContent(
    mainActivityViewModel: MainActivityViewModel,
    blockerPageViewModel: BlockerPageViewModel,
    onBack: (actionIdentifiers: CustomKeywordPageActionIdentifiers, selectedItems: List<SelectedKeywordItemModel>?) -> Unit
) {
    // The constant key 1 never changes, so this state survives recompositions and is reset only
    // when the page leaves composition. It is passed to ShowSnackbar as a state holder.
    val snackbarState = remember(1) { mutableStateOf("") }
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // collectAsState subscribes to the view model's state for this property only. Through the
    // delegate, any change to settingsKeywords recomposes the page and rebuilds the list.
    val settingsKeywords : List<SelectedKeywordItemModel> by blockerPageViewModel.collectAsState(BlockerPageState::settingsKeywords)
    val isPremiumActive : Boolean by mainActivityViewModel.collectAsState(MainActivityState::isPremiumActive)
    // Has the same lifetime as snackbarState because of its constant key. While its value is true,
    // AppLoaderView is drawn over the page.
    val loading = remember(1) { mutableStateOf(false) }

    // System back closes this page like the title bar's back: it reports "back" and calls onBack
    // with NONE, instead of reaching the blocker home's handler, which closes the app.
    BackHandler(enabled = true) {
        AmplitudeEventsUtil.amplitudeEventSettingKeywordPage(
            actionIdentifier = "back"
        )
        onBack.invoke(
            CustomKeywordPageActionIdentifiers.NONE,
            null
        )
    }

    // Children of a Box are drawn in order, so the floating button, the loader and the snackbar
    // declared after the Column are layered on top of the list.
    Box(contentAlignment = Alignment.TopStart, modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .background(nopoxBG)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title-bar back button logs the same "back" event as the system back handler
            // above and sends the same NONE and null pair, so both ways out behave the same.
            PageTitleWhereAboutMessageShow(
                title = stringResource(id = R.string.block_settings_page_by_tile_card_title),
                onBack = {
                    AmplitudeEventsUtil.amplitudeEventSettingKeywordPage(
                        actionIdentifier = "back"
                    )
                    onBack.invoke(
                        CustomKeywordPageActionIdentifiers.NONE,
                        null
                    )

                },
            )

            // Order of the rows: heading, a blank item, one card per keyword, the primary empty
            // text (only when there are no keywords), the secondary text, then three spacers. For
            // example, with two keywords there are 2 cards and no primary text; with zero keywords
            // there are no cards and the primary text appears.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth(),
            ) {
                item {
                    SectionText(stringResource(R.string.keyword_page_enabled_item_text))
                }
                item {
                }

                // No key is given, so rows are identified by position. Deleting a keyword from the
                // middle shifts the identity of every row after it.
                items(
                    items = settingsKeywords,
                ) {
                    CustomKeywordItemView(
                        model = it,
                        onBack = onBack
                    )
                }
                // This check is evaluated each time the list content is rebuilt. Because
                // settingsKeywords is observed state, the empty message appears or disappears as
                // soon as the list becomes empty or gains an item.
                if(settingsKeywords.isEmpty()) {
                    item {
                        Text(
                            text = stringResource(R.string.keyword_page_empty_item_text_primary),
                            modifier = Modifier
                                .fillParentMaxWidth()
                                .padding(
                                    horizontal = DisplayUnitConverterCompose.getDP(36).dp,
                                    vertical = DisplayUnitConverterCompose.getDP(12).dp
                                ),
                            color = Color.White,
                            lineHeight = DisplayUnitConverterCompose.getSP(20).sp,
                            overflow = TextOverflow.Ellipsis,
                            style = nopoXTypography.body1.copy(
                                fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                                fontWeight = FontWeight(800),
                            ),
                            textAlign = TextAlign.Center
                        )
                    }
                }
                // Unlike the primary text, this line sits outside the isEmpty check, so it is
                // shown under the cards whether or not any keywords exist.
                item {
                    Text(
                        text = stringResource(R.string.keyword_page_empty_item_text_secondary),
                        modifier = Modifier
                            .fillParentMaxWidth()
                            .padding(
                                horizontal = DisplayUnitConverterCompose.getDP(36).dp,
                                vertical = DisplayUnitConverterCompose.getDP(12).dp
                            ),
                        color = Color.White,
                        lineHeight = DisplayUnitConverterCompose.getSP(20).sp,
                        overflow = TextOverflow.Ellipsis,
                        style = nopoXTypography.body1.copy(
                            fontSize = DisplayUnitConverterCompose.getSP(14).sp,
                            fontWeight = FontWeight(400),
                        ),
                        textAlign = TextAlign.Start
                    )
                }
                // A Spacer has no content of its own, so its height here comes only from the
                // vertical padding of 16 converted units on each side, about 32 per spacer.
                // Together with the two below, this leaves roughly 96 of extra room at the end of
                // the list. That room lets the last text scroll clear of the floating button in
                // the bottom-right corner.
                item {
                    Spacer(
                        modifier = Modifier.fillParentMaxWidth()
                            .padding(vertical = DisplayUnitConverterCompose.getDP(16).dp)
                    )
                }
                item {
                    Spacer(
                        modifier = Modifier.fillParentMaxWidth()
                            .padding(vertical = DisplayUnitConverterCompose.getDP(16).dp)
                    )
                }
                item {
                    Spacer(
                        modifier = Modifier.fillParentMaxWidth()
                            .padding(vertical = DisplayUnitConverterCompose.getDP(16).dp)
                    )
                }
            }
        }


        // The button is aligned to the Box's bottom-end corner, above the list. It logs
        // "add_keyword" and passes null as the items, because there is no existing keyword to send
        // when adding.
        FloatingActionRoundButton(
            modifier = Modifier.align(Alignment.BottomEnd),
            onClick = {
                AmplitudeEventsUtil.amplitudeEventSettingKeywordPage(
                    actionIdentifier = "add_keyword"
                )
                onBack.invoke(
                    CustomKeywordPageActionIdentifiers.SETTING_LIST_ADD,
                    null
                )
            }
        )
        if(loading.value) {
            AppLoaderView()
        }

        // ShowSnackbar is placed last, so it is drawn above both the loader and the list.
        ShowSnackbar(snackbarState)
    }
}
