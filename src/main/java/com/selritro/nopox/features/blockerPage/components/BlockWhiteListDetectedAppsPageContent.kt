/*
 * Shows a full-screen page that lists the apps in a settings model as tappable cards. Each card
 * has a dropdown of actions, and an animated overlay lets the user type a long sentence.
 * `BlockWhiteListDetectedAppsPageContent` creates all shared state and hands it down to each row,
 * to the row's dropdown and to the overlay. That shared state is the snackbar text, the selected
 * app and the overlay trigger. The page reads two view models through state collection, so it
 * recomposes when either watched field changes. Back navigation from the system or from the title
 * bar logs an analytics event before calling `onBack`.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.DropdownMenu
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.airbnb.mvrx.compose.collectAsState
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.DownArrowIcon
import com.selritro.nopox.commons.components.PageTitleWhereAboutMessageShow
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.DetectAppActionItemModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel
import com.selritro.nopox.theme.nopoXTypography
import com.selritro.nopox.theme.nopoxBG
import com.selritro.nopox.theme.dialogBackground

/**
 * Builds the page as a `Box` that stacks the list column, the long-sentence overlay and the
 * snackbar, so each later child draws above the earlier ones.
 */
@Composable
fun BlockWhiteListDetectedAppsPageContent(
    activityViewModel: MainActivityViewModel,
    blockerPageViewModel: BlockerPageViewModel,
    settingPageItemModel: SettingPageItemModel,
    currentAccountabilityPartner: Long,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // One message state is shared by every row, every dropdown, the overlay's handler and
    // `ShowSnackbar`, so any of them can set text that the snackbar reads.
    val toast: MutableState<String> = remember { mutableStateOf("") }
    // Read straight from the parameter rather than collected from a view model, so the list
    // changes only when a new `settingPageItemModel` is passed in.
    val selectedAppsList = settingPageItemModel.selectedAppsList

    // `collectAsState` subscribes to one field of the view model state, so the page recomposes
    // when the action list or the premium flag changes.
    val detectAppActionPageItemList by blockerPageViewModel.collectAsState { it.detectAppActionPageItemList }
    val isPremiumActive by activityViewModel.collectAsState { it.isPremiumActive }
    // Writing a model with a non-empty title into this state opens the overlay at the `Crossfade`
    // below, and it stays open while that title is non-empty.
    val showTypeLongSentencePage: MutableState<SettingPageItemModel> =
        remember { mutableStateOf(SettingPageItemModel()) }
    // A single selection is shared by all rows, so the overlay's handler sees whichever app was
    // last stored here by a row click.
    val selectedDetectedApp = remember { mutableStateOf(DisplayAppsItemModel()) }
    // Keyed on `onBack`, so the same lambda is kept across recompositions until the caller passes
    // a different callback.
    val onBackAction = remember(onBack) {
        {
            AmplitudeEventsUtil.amplitudeEventDetectedAppsPage("back")
            onBack.invoke()
        }
    }

    // The system back gesture and the title bar's back button share `onBackAction`, so both log
    // the "back" event exactly once before leaving.
    BackHandler(onBack = onBackAction)

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .background(nopoxBG)
                .fillMaxSize()
        ) {

            PageTitleWhereAboutMessageShow(
                title = stringResource(R.string.blocklist_whitelist_detected_apps_card_title),
                onBack = onBackAction
            )

            // Items are composed in this order: top spacer, one card per app, the empty-state item
            // only when there are no apps, then the footer. For example, 3 apps give 5 items, and
            // 0 apps give 3 items.
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                content = {
                    item(content = BlockWhiteListDetectedAppsPageListItems.topSpacer)

                    items(selectedAppsList) { displayAppsItemModel ->
                        WhiteListAppItemView(
                            displayAppsItemModel = displayAppsItemModel,
                            activityViewModel = activityViewModel,
                            isPremiumActive = isPremiumActive,
                            blockerPageViewModel = blockerPageViewModel,
                            selectedDetectedApp = selectedDetectedApp,
                            detectAppActionPageItemList = detectAppActionPageItemList,
                            showTypeLongSentencePage = showTypeLongSentencePage,
                            currentAccountabilityPartner = currentAccountabilityPartner,
                            context = context,
                            toast = toast
                        )
                    }

                    if (selectedAppsList.isEmpty()) {
                        item(content = BlockWhiteListDetectedAppsPageListItems.noAppsFoundItem)
                    }

                    item { DetectedAppsFooter() }
                }
            )
        }

        // The target is a Boolean, so the fade runs only when the title switches between empty and
        // non-empty, not when one non-empty title replaces another.
        Crossfade(targetState = showTypeLongSentencePage.value.title.isNotEmpty()) { showLongSentence ->
            if (showLongSentence) {
                // The success handler is built from the shared selected-app, view model, snackbar
                // and context states, so it acts on the app chosen in the list.
                EnterLongSentencePageContent(
                    showDialog = showTypeLongSentencePage,
                    blockerPageViewModel = blockerPageViewModel,
                    isSuccess = SettingItemClickHandler(
                        selectedDetectedApp,
                        blockerPageViewModel,
                        toast,
                        context
                    )
                )
            }
        }

        // Composed last inside the `Box`, so the snackbar draws above both the list and the
        // long-sentence overlay.
        ShowSnackbar(toast)
    }

}

/**
 * Wraps the menu in a local theme: Material's `DropdownMenu` takes its background from
 * `colors.surface` and its corners from `shapes.medium`, so the two overrides restyle only this
 * popup.
 */
@Composable
private fun DropDownForActionItem(
    expanded: MutableState<Boolean>,
    detectAppActionPageItemList: List<DetectAppActionItemModel>,
    selectedDetectedApp: MutableState<DisplayAppsItemModel>,
    blockerPageViewModel: BlockerPageViewModel,
    showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    currentAccountabilityPartner: Long,
    context: Context,
    toast: MutableState<String>
) {
    MaterialTheme(
        colors = MaterialTheme.colors.copy(surface = dialogBackground),
        shapes = MaterialTheme.shapes.copy(
            medium = RoundedCornerShape(DisplayUnitConverterCompose.getDP(16).dp)
        )
    ) {
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = remember(expanded) { { expanded.value = false } }
        ) {
            // `DropDownActionItemsContent` returns a `ColumnScope` lambda, which is invoked here
            // with the menu's own scope so its items lay out as menu entries. It also receives
            // `expanded` along with the other shared states.
            DropDownActionItemsContent(
                detectAppActionPageItemList = detectAppActionPageItemList,
                selectedDetectedApp = selectedDetectedApp,
                blockerPageViewModel = blockerPageViewModel,
                toast = toast,
                context = context,
                currentAccountabilityPartner = currentAccountabilityPartner,
                showTypeLongSentencePage = showTypeLongSentencePage,
                expanded = expanded
            ).invoke(this)
        }
    }
}

@Composable
internal fun WhiteListAppItemView(
    displayAppsItemModel: DisplayAppsItemModel,
    activityViewModel: MainActivityViewModel,
    isPremiumActive: Boolean,
    blockerPageViewModel: BlockerPageViewModel,
    selectedDetectedApp: MutableState<DisplayAppsItemModel>,
    detectAppActionPageItemList: List<DetectAppActionItemModel>,
    showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    currentAccountabilityPartner: Long,
    context: Context,
    toast: MutableState<String>
) {
    // Each row has its own open/closed state. Because the rows are added without keys, the list
    // remembers this state by position rather than by app.
    val expanded = remember { mutableStateOf(false) }

    // The outer `Row` adds 16 on the sides, and each card adds 8 above and below, so neighbouring
    // cards end up 16 apart.
    Row(
        modifier = Modifier
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                vertical = DisplayUnitConverterCompose.getDP(0).dp
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Card(
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = DisplayUnitConverterCompose.getDP(0).dp,
                    top = DisplayUnitConverterCompose.getDP(8).dp,
                    end = DisplayUnitConverterCompose.getDP(0).dp,
                    bottom = DisplayUnitConverterCompose.getDP(8).dp
                ),
            shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp),
            backgroundColor = colorResource(R.color.history_card_bg),
        ) {
            // `clickable` comes before `padding` in the chain, so the 16 inner padding is part of
            // the tap area and the whole card responds.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = WhiteListAppItemClick(
                            isPremiumActive = isPremiumActive,
                            toast = toast,
                            context = context,
                            activityViewModel = activityViewModel,
                            expanded = expanded,
                            selectedDetectedApp = selectedDetectedApp,
                            displayAppsItemModel = displayAppsItemModel
                        )
                    )
                    .padding(DisplayUnitConverterCompose.getDP(16).dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // `weight(1f)` gives the name all the width left after the icon, the menu anchor
                // and the arrow are measured.
                Column(
                    modifier = Modifier.weight(1f),
                ) {
                    Text(
                        text = displayAppsItemModel.appName,
                        modifier = Modifier.fillMaxWidth(),
                        color = Color.White,
                        style = nopoXTypography.h5.copy(
                            fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Start
                        )
                    )
                }
                // When `appIcon` is null, neither the image nor the dropdown is composed for that
                // row, so setting `expanded` on it shows no menu.
                displayAppsItemModel.appIcon?.let {
                    Image(
                        painter = rememberAsyncImagePainter(it),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(all = DisplayUnitConverterCompose.getDP(4).dp)
                            .size(DisplayUnitConverterCompose.getDP(40).dp)
                    )

                    // The dropdown popup is positioned relative to this `Box`, which sits just
                    // after the icon. The 8 spacer gives the anchor a size.
                    Box {
                        Spacer(Modifier.size(DisplayUnitConverterCompose.getDP(8).dp))

                        DropDownForActionItem(
                            expanded,
                            detectAppActionPageItemList,
                            selectedDetectedApp,
                            blockerPageViewModel,
                            showTypeLongSentencePage,
                            currentAccountabilityPartner,
                            context,
                            toast
                        )
                    }
                }
                // Drawn after the optional icon block, so it stays at the far end of the card
                // whether or not an icon exists. The quarter-turn rotation changes the direction
                // the arrow points.
                DownArrowIcon(
                    size = DisplayUnitConverterCompose.getDP(30).dp,
                    rotation = -90f,
                    tint = R.color.about_message_color
                )
            }
        }
    }
}

// Room under the last row (100), the body of ComposableSingletons$BlockWhiteListDetectedAppsPageContentKt.lambda_3.
@Composable
private fun DetectedAppsFooter() {
    // Fills the list width, and its height goes through the same `getDP` conversion as the other
    // dimensions in this file.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(
                DisplayUnitConverterCompose.getDP(100).dp,
            ),
    )
}
