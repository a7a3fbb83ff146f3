/*
 * Renders the partner request history page in Compose from two slices of BlockerPageState: a
 * nested pair of counts and an Async list of display-ready history items.
 * PartnerRequestHistoryPageContent lays out a title bar and then a lazy list with a summary block,
 * an action block, one HistoryItemView per item, and a closing HistoryStateView. Which closing
 * view appears depends on whether the list is empty or not. While the list is Loading, a loader is
 * drawn over the whole page. A system back press and the title bar's back arrow do the same thing:
 * log a "back" Amplitude event, then call onBack.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.compose.collectAsState
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AppLoaderView
import com.selritro.nopox.commons.components.AutoSizeText
import com.selritro.nopox.commons.components.PageTitleWhereAboutMessageShow
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageState
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.DisplayPartedRequestHistoryItemModel
import com.selritro.nopox.theme.nopoXTypography
import com.selritro.nopox.theme.nopoxBG

/**
 * Draws one timeline row with a date column on the left and a rounded card of request details
 * filling the rest of the width. Every string shown comes already formatted from the model, so
 * this function only picks layout, colors and which optional rows to include.
 */
@Composable
internal fun HistoryItemView(model: DisplayPartedRequestHistoryItemModel) {
    Row(
        modifier =
            Modifier.padding(
                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                vertical = DisplayUnitConverterCompose.getDP(0).dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // All three date texts are always composed, even when isDateVisible is false. A hidden
        // date is painted Color.Transparent instead of being left out, so the column keeps its
        // width and every card starts at the same x position whether or not its row shows a date.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = model.displayMonth,
                style =
                    nopoXTypography.h5.copy(
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start,
                    ),
                color = if (model.isDateVisible) Color.White else Color.Transparent,
            )
            Text(
                text = model.displayYear,
                style =
                    nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Start,
                    ),
                color = if (model.isDateVisible) colorResource(id = R.color.about_message_color) else Color.Transparent,
            )
            // The per-month count is capped at one line and a scaled 40 dp width, with an
            // ellipsis. This keeps a long count string from widening the date column and pushing
            // its card out of line with the others.
            Text(
                text = model.requestCountOnMonth,
                style =
                    nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(8).sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Start,
                    ),
                color = if (model.isDateVisible) colorResource(id = R.color.accent_color) else Color.Transparent,
                maxLines = 1, // Limit to one line
                modifier = Modifier.widthIn(max = DisplayUnitConverterCompose.getDP(40).dp),
                overflow = TextOverflow.Ellipsis,
            )
        }

        // weight(1f) gives the card all width left after the date column. The 24-unit start
        // padding is the gap between the two, and the 8-unit top and bottom padding spaces
        // consecutive cards apart.
        Card(
            modifier =
                Modifier
                    .weight(1f)
                    .padding(
                        start = DisplayUnitConverterCompose.getDP(24).dp,
                        top = DisplayUnitConverterCompose.getDP(8).dp,
                        end = DisplayUnitConverterCompose.getDP(0).dp,
                        bottom = DisplayUnitConverterCompose.getDP(8).dp,
                    ),
            shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp),
            backgroundColor = colorResource(id = R.color.history_card_bg),
        ) {
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(DisplayUnitConverterCompose.getDP(16).dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier =
                        Modifier
                            .weight(1f),
                ) {
                    // The header joins partner type and request time with a bullet (U+2022) only
                    // when partnerType is non-empty. For example, type "Friend" and time "10:30"
                    // give "Friend • 10:30", while an empty type gives just "10:30". maxLines = 1
                    // with an ellipsis keeps a long header to a single line.
                    Text(
                        text =
                            if (model.partnerType.isEmpty()) {
                                model.displayRequestTime
                            } else {
                                "${model.partnerType} \u2022 ${model.displayRequestTime}"
                            },
                        style =
                            nopoXTypography.body1.copy(
                                fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                                fontWeight = FontWeight.Medium,
                            ),
                        lineHeight = DisplayUnitConverterCompose.getSP(12).sp,
                        color = colorResource(id = R.color.sub_title_text_color),
                        modifier =
                            Modifier.padding(
                                start = DisplayUnitConverterCompose.getDP(0).dp,
                                top = DisplayUnitConverterCompose.getDP(0).dp,
                                end = DisplayUnitConverterCompose.getDP(0).dp,
                                bottom = DisplayUnitConverterCompose.getDP(0).dp,
                            ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        text = model.title,
                        style =
                            nopoXTypography.h5.copy(
                                fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start,
                            ),
                        color = Color.White,
                        modifier = Modifier.fillMaxWidth(),
                        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                    )
                    // The action time and the 4-unit spacer before it are added only when
                    // displayActionTime is non-empty. This way, items without an action time do
                    // not get an extra blank gap above the status line.
                    if (model.displayActionTime.isNotEmpty()) {
                        Spacer(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .height(DisplayUnitConverterCompose.getDP(4).dp),
                        )
                        Text(
                            text = model.displayActionTime,
                            style =
                                nopoXTypography.h5.copy(
                                    fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                                    fontWeight = FontWeight.Medium,
                                    textAlign = TextAlign.Start,
                                ),
                            color = colorResource(id = R.color.sub_title_text_color),
                            modifier = Modifier.fillMaxWidth(),
                            lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                        )
                    }
                    Spacer(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(DisplayUnitConverterCompose.getDP(4).dp),
                    )
                    // The status text is the only part of the card whose color depends on the
                    // request's outcome rather than a fixed resource.
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = model.displayRequestStatus,
                        style =
                            nopoXTypography.h5.copy(
                                fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start,
                            ),
                        color =
                            colorResource(
                                id =
                                    when (model.pendingRequestItemModel?.approvalType ?: 0L) {
                                        // A null pendingRequestItemModel or null approvalType
                                        // becomes 0L. That value then takes accent_color unless it
                                        // matches one of the three identifier values. Any
                                        // approvalType other than approve, cancel or reject also
                                        // falls through to accent_color.
                                        PartnerApprovalTypeIdentifier.APPROVE.value -> R.color.premium_green
                                        PartnerApprovalTypeIdentifier.CANCEL.value -> R.color.button_large_gradient_top_default
                                        PartnerApprovalTypeIdentifier.REJECT.value -> R.color.intro_purchase_feature7_color
                                        else -> R.color.accent_color
                                    },
                            ),
                    )
                }
            }
        }
    }
}

/**
 * Shows a centered title over a centered message. It is used for both the empty-list and
 * end-of-list states, and the caller's modifier alone decides its size and spacing.
 */
@Composable
internal fun HistoryStateView(
    modifier: Modifier,
    title: String,
    message: String,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The title spans the full width so that TextAlign.Center centers it on the page rather
        // than within its own text bounds.
        AutoSizeText(
            text = title,
            style =
                nopoXTypography.h5.copy(
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                ),
            color = Color.White,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        start = DisplayUnitConverterCompose.getDP(0).dp,
                        top = DisplayUnitConverterCompose.getDP(0).dp,
                        end = DisplayUnitConverterCompose.getDP(0).dp,
                        bottom = DisplayUnitConverterCompose.getDP(0).dp,
                    ),
        )
        // The message has no width modifier, so it is centered by the Row's Arrangement.Center
        // instead of by filling the width.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AutoSizeText(
                text = message,
                style =
                    nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                    ),
                color = colorResource(id = R.color.about_message_color),
                modifier = Modifier,
            )
        }
    }
}

/**
 * Full-screen request history page. It reads the counts and the item list from
 * BlockerPageViewModel's BlockerPageState.
 */
@Composable
fun PartnerRequestHistoryPageContent(
    blockerPageViewModel: BlockerPageViewModel,
    onBack: () -> Unit,
) {
    // The counts are kept as a State object and passed unread to the summary and action items, so
    // any reading of the value happens inside those children.
    val pendingRequestCounts: State<Pair<Pair<Int, Int>, Pair<Int, Int>>> = blockerPageViewModel.collectAsState(
        BlockerPageState::pendingRequestCounts,
    )
    // The list is kept in two forms: as this State, which is passed to the summary item, and as
    // the delegated value below, which this function reads to build the list rows and choose the
    // closing view.
    val pendingRequestItemListState: State<Async<List<DisplayPartedRequestHistoryItemModel>>> = blockerPageViewModel.collectAsState(
        BlockerPageState::pendingRequestItemList,
    )
    val pendingRequestItemList by pendingRequestItemListState

    // Only Loading triggers the overlay. Uninitialized, Success and Fail all leave isLoading
    // false.
    val isLoading = pendingRequestItemList is Loading

    // Intercepts the system back gesture while this page is composed. It logs the same "back"
    // event as the title bar's arrow, so both exits are tracked identically before onBack runs.
    BackHandler {
        AmplitudeEventsUtil.amplitudeEventRequestHistoryPage("back")
        onBack()
    }
    // The empty clickable handler consumes taps on the page background, so they are not passed to
    // whatever lies beneath this full-screen page.
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(nopoxBG)
                .clickable { },
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            PageTitleWhereAboutMessageShow(
                title = stringResource(id = R.string.protective_mode_request_history_card_title),
                topPadding = DisplayUnitConverterCompose.getDP(0).dp,
                onBack = {
                    AmplitudeEventsUtil.amplitudeEventRequestHistoryPage("back")
                    onBack()
                },
            )
            // Item order is fixed: top spacer, summary, spacer, action block, spacer, history
            // rows, then at most one closing state view.
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                item { Spacer(Modifier.height(DisplayUnitConverterCompose.getDP(8).dp)) }
                // PendingRequestSummaryItem returns a function, which is then invoked with this
                // item's LazyItemScope as its receiver. The same pattern is used for
                // PendingRequestActionItem below.
                item { PendingRequestSummaryItem(pendingRequestItemListState, pendingRequestCounts)(this) }
                item { Spacer(Modifier.height(DisplayUnitConverterCompose.getDP(16).dp)) }
                item {
                    PendingRequestActionItem(pendingRequestCounts)(this)
                }
                item { Spacer(Modifier.height(DisplayUnitConverterCompose.getDP(20).dp)) }
                // Calling the Async returns null when it holds no value, as with Uninitialized,
                // and then no history rows are emitted. No key is given to items, so rows are
                // identified by position in the list.
                pendingRequestItemList()?.let { list ->
                    items(list) { historyItem ->
                        HistoryItemView(historyItem)
                    }
                }
                // Shown only when the Async holds an empty list. If the value is null, neither
                // this view nor the end-of-list view appears.
                if (pendingRequestItemList()?.isEmpty() == true) {
                    item {
                        HistoryStateView(
                            modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                            title = stringResource(R.string.protective_mode_request_history_empty_state_title),
                            message = stringResource(R.string.protective_mode_request_history_empty_state_message),
                        )
                    }
                }
                // This condition and the one above are mutually exclusive, so at most one closing
                // view is shown. For a non-empty list it follows the last history row with 20
                // units of top padding.
                if (pendingRequestItemList()?.isNotEmpty() == true) {
                    item {
                        HistoryStateView(
                            modifier = Modifier.fillMaxWidth().padding(top = DisplayUnitConverterCompose.getDP(20).dp),
                            title = stringResource(R.string.protective_mode_request_history_end_state_title),
                            message = stringResource(R.string.protective_mode_request_history_end_state_message),
                        )
                    }
                }
            }
        }
        // Drawn last inside the Box, so the loader is layered on top of the title bar and the list
        // rather than replacing them.
        if (isLoading) {
            AppLoaderView()
        }
    }
}
