/*
 * Renders one entry of the stop-me list on the blocker page. StopMePageItemView picks, by the
 * item's identifier, either a section header, a schedule card or a generic feature card. None of
 * these composables navigate on their own. They write into MutableState holders and a
 * SnapshotStateList owned by the caller, such as toast text, page flags, the selected or edited
 * StopMeDurationItemModel and expanded info titles, and they call methods on BlockerPageViewModel
 * and MainActivityViewModel. Where several checks apply, premium status is tested first, then a
 * running session or accessibility permission, and page state is set only after every check
 * passes.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.TimeConversionUtils
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.stopMeDuration.StopMeDurationItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.StopMePageItemModel
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers
import com.selritro.nopox.theme.accentColor
import com.selritro.nopox.theme.nopoXTypography
import org.joda.time.DateTime
import timber.log.Timber
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.selritro.nopox.commons.components.VerticalGrid
import com.selritro.nopox.commons.components.appDisplay.AppDisplayIcon
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel
import android.app.Activity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.selritro.nopox.commons.components.AddIconWithBg
import com.selritro.nopox.commons.components.DownArrowIcon
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.StopMePageItemIdentifiers
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils

// Draws a single stop-me schedule entry with its start and end times, weekdays, duration and edit action.
@Composable
private fun ScheduleItemsCard(
    showAddScheduleStopMePage: MutableState<StopMeDurationItemModel>,
    stopMePageItemModel: StopMePageItemModel,
    blockerPageViewModel: BlockerPageViewModel,
    activeSessionKey: MutableState<String>,
    isPremiumActive: Boolean,
    activityViewModel: MainActivityViewModel,
    hasAccessibilityPermission: Boolean,
    context: Context,
    toast: MutableState<String>
) {

    // Logs the raw schedule bounds as whole numbers; a missing model or a missing time logs 0.
    Timber.d("startTime==>>" + (stopMePageItemModel.stopMeDurationItemModel?.startTime?.toInt()?:0))
    Timber.d("endTime==>>" +(stopMePageItemModel.stopMeDurationItemModel?.endTime?.toInt()?:0))
    // Midnight of the current day in the DateTime's default zone is the base that stored start and
    // end offsets are added to as seconds, so only the time-of-day part of the formatted result
    // carries meaning.
    val currentTime= DateTime
        .now()
        .withTimeAtStartOfDay()
    // startTime is read as seconds after midnight. For example, 30600 adds 8 h 30 min, giving
    // today's 08:30 in millis before formatting. A null model or a null startTime falls back to 0,
    // which is midnight.
    val startTime=TimeConversionUtils.convertMillisToHhMmAFormat(
        currentTime
        .plusSeconds(
            stopMePageItemModel.stopMeDurationItemModel?.startTime?.toInt()?:0
        ).millis)

    // endTime uses the same base and fallback but is formatted on its own, so an end offset
    // smaller than the start is still shown as a plain clock time on the same base day.
    val endTime=TimeConversionUtils.convertMillisToHhMmAFormat(
        currentTime
            .plusSeconds(
                stopMePageItemModel.stopMeDurationItemModel?.endTime?.toInt()?:0
            ).millis)
    // The localized minutes string has its literal 123 swapped for the duration; a duration of 45
    // turns that token into 45. A null duration replaces it with an empty string, and a string
    // without 123 comes back unchanged.
    val duration=(stringResource(R.string.minutes).replace("123",stopMePageItemModel.stopMeDurationItemModel?.duration?.toString() ?: ""))
    // Each pair holds the value first and the label second; the bottom row renders them in this
    // order as three columns.
    val calenderData = listOf(
        Pair(startTime,stringResource(R.string.start_time)),
        Pair(endTime,stringResource(R.string.end_time)),
        Pair(duration,stringResource(R.string.duration))
    )

    // Two stacked rows: the weekdays, tag, status and edit icon on top, then the start, end and
    // duration columns below.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(
                start = DisplayUnitConverterCompose.getDP(24).dp,
                top = DisplayUnitConverterCompose.getDP(16).dp,
                end = DisplayUnitConverterCompose.getDP(24).dp,
                bottom = DisplayUnitConverterCompose.getDP(16).dp
            )
    ) {
        Row(
            Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.wrapContentWidth(),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.padding(
                        horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                        vertical = DisplayUnitConverterCompose.getDP(0).dp,
                    ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A missing model or days value becomes 0L before it is handed to
                    // weekDaysItemList; each entry that call returns is drawn as one day label
                    // tinted by its isSelected flag.
                    val days =
                        stopMePageItemModel.stopMeDurationItemModel?.days?:0L
                    // Only the first label drops its start padding, so the day row lines up with
                    // the tag text below while later labels keep 6 on both sides.
                    TimeConversionUtils.weekDaysItemList(days)
                        .forEachIndexed { index, model ->
                            Text(
                                model.dayName,
                                Modifier.padding(
                                    start = if (index == 0) DisplayUnitConverterCompose.getDP(0).dp else DisplayUnitConverterCompose.getDP(6).dp,
                                    top = DisplayUnitConverterCompose.getDP(4).dp,
                                    end = DisplayUnitConverterCompose.getDP(6).dp,
                                    bottom = DisplayUnitConverterCompose.getDP(4).dp,
                                ),
                                color = if (model.isSelected) accentColor else colorResource(R.color.sub_title_text_color),
                                fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center,
                                style = nopoXTypography.h5,
                            )
                        }
                }
                Text(
                    text = stringResource(
                        R.string.stop_me_schedule_card_days_tag
                    ), Modifier.padding(
                        start = DisplayUnitConverterCompose.getDP(0).dp,
                        top = DisplayUnitConverterCompose.getDP(0).dp,
                        end = DisplayUnitConverterCompose.getDP(0).dp,
                        bottom = DisplayUnitConverterCompose.getDP(0).dp,
                    ),
                    color = colorResource(R.color.sub_title_text_color),
                    lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                    style = nopoXTypography.body1.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        fontWeight = FontWeight.Medium
                    )
                )

            }
            // The weighted spacer takes all leftover width, pushing the Running label and the edit
            // icon to the right edge.
            Spacer(
                Modifier
                    .weight(1f)
                    .height(DisplayUnitConverterCompose.getDP(1).dp)
            )
            // Shown only when a session is active and its key equals this schedule's key. The
            // emptiness check stops a schedule with an empty key from matching the empty value
            // that the click handler below treats as no session.
            if(activeSessionKey.value.isNotEmpty()&&(stopMePageItemModel.stopMeDurationItemModel?.key==activeSessionKey.value)) {
                Text(
                    text = stringResource(
                        R.string.running
                    ), Modifier.padding(
                        horizontal = DisplayUnitConverterCompose.getDP(8).dp,
                        vertical = DisplayUnitConverterCompose.getDP(0).dp,
                    ),
                    color = colorResource(R.color.premium_green),
                    lineHeight = DisplayUnitConverterCompose.getSP(18).sp,
                    style = nopoXTypography.body1.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
            // The edit action lives on this icon, not on the card. The parent card's click and
            // long-click handlers have no SCHEDULE_ITEMS case, so this icon is the only way into
            // editing an existing schedule.
            Icon(
                painterResource(R.drawable.ic_edit),
                null,
                Modifier
                    .size(DisplayUnitConverterCompose.getDP(35).dp)
                    .background(
                        color = colorResource(R.color.bottom_sheet_divider),
                        shape = CircleShape
                    )
                    .padding(DisplayUnitConverterCompose.getDP(8).dp)
                    .clickable {
                        // The event name goes to the analytics helper before any check runs, so
                        // attempts that the gates below block are reported as well.
                        AmplitudeEventsUtil.amplitudeEventFocusModePage("edit_schedule")
                        // Premium is tested first. A non-premium user gets the error toast and the
                        // premium page request tagged with the custom schedule whitelist feature,
                        // even while a session is running.
                        if (!isPremiumActive) {
                            toast.value = context.getString(R.string.premium_feature_error)
                            activityViewModel.setStateIsShowPremiumPage(
                                true,
                                PremiumFeatureIdentifiers.STOP_ME_CUSTOM_SCHEDULE_WHITELIST
                            )
                        }
                        else if(activeSessionKey.value.isNotEmpty()){
                            // Editing is refused while any session runs, not only this schedule's,
                            // because the test is on activeSessionKey being non-empty rather than
                            // on matching keys.
                            toast.value = context.getString(R.string.stop_me_schedule_session_running_error)
                        }
                        else {
                            if (hasAccessibilityPermission) {
                                // The view model's schedule list is initialised from the existing
                                // schedule before showAddScheduleStopMePage changes, so data is
                                // prepared before that state moves. The add path further down
                                // passes null here instead.
                                blockerPageViewModel.initStopMeSchedulePageItemList(stopMePageItemModel.stopMeDurationItemModel)
                                // If the model is null, the list is still initialised with null,
                                // but showAddScheduleStopMePage keeps its previous value.
                                stopMePageItemModel.stopMeDurationItemModel?.let {
                                    showAddScheduleStopMePage.value = it
                                }
                            } else {
                                // Without accessibility permission, false goes to
                                // setStateIsAccessibilityPermissionSkip and no editor state is
                                // touched.
                                blockerPageViewModel.setStateIsAccessibilityPermissionSkip(
                                    false
                                )
                            }
                        }
                    },
                colorResource(R.color.accent_color)
            )
        }
        // SpaceBetween puts the start time at the left edge and the duration at the right, with
        // the end time between them, 16 below the top row.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(
                    start = DisplayUnitConverterCompose.getDP(0).dp,
                    top = DisplayUnitConverterCompose.getDP(16).dp,
                    end = DisplayUnitConverterCompose.getDP(0).dp,
                    bottom = DisplayUnitConverterCompose.getDP(0).dp
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            calenderData.forEach {
                Column(
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = it.first,
                        modifier = Modifier.padding(
                            start = DisplayUnitConverterCompose.getDP(0).dp,
                            top = DisplayUnitConverterCompose.getDP(0).dp,
                            end = DisplayUnitConverterCompose.getDP(0).dp,
                            bottom = DisplayUnitConverterCompose.getDP(0).dp,
                        ),
                        color = colorResource(R.color.white),
                        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                        style = nopoXTypography.body1.copy(
                            fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                            fontWeight = FontWeight.Bold
                        ),

                        )

                    Text(
                        text = it.second,
                        color = colorResource(R.color.sub_title_text_color),
                        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                        style = nopoXTypography.body1.copy(
                            fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                            fontWeight = FontWeight.Medium
                        ),
                    )
                }
            }
        }
    }
}

/**
 * Draws a section header from the item's title alone, as a single accent-coloured line clipped
 * with an ellipsis. The caller's modifier is extended here, not replaced.
 */
@Composable
private fun SectionView(
    stopMePageItemModel: StopMePageItemModel,
    modifier: Modifier
) {
    Text(
        text = stopMePageItemModel.title,
        modifier = modifier
            .fillMaxWidth()
            .padding(Dp(DisplayUnitConverterCompose.getDP(16))),
        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        color = colorResource(id = R.color.accent_color),
        style = nopoXTypography.body1.copy(
            fontSize = DisplayUnitConverterCompose.getSP(15).sp,
            fontWeight = FontWeight.Bold
        ),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/**
 * Long-pressing an icon in this list removes that app from the stop-me whitelist.
 */
@Composable
private fun ShowStopMeWhiteListAppList(
    appList: List<DisplayAppsItemModel>,
    viewModel: BlockerPageViewModel
) {
    // An empty list emits nothing, so cards without selected apps get no grid and no extra height.
    if (appList.isNotEmpty()) {
        // Five icons per row; each icon gets its own handler, built from the same view model.
        VerticalGrid(columns = 5) {
            appList.forEach { app ->
                AppDisplayIcon(
                    selectAppsItemModel = app,
                    selectedItem = WhiteListAppLongClickAction(viewModel)
                )
            }
        }
    }
}

/**
 * Entry point for one list item. The four SECTION identifiers get only a header. Every other
 * identifier gets a card whose shape, spacing, body and trailing control depend on the identifier
 * and on the joint-card flags.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun StopMePageItemView(
    modifier: Modifier,
    stopMePageItemModel: StopMePageItemModel,
    activityViewModel: MainActivityViewModel,
    blockerPageViewModel: BlockerPageViewModel,
    isPremiumActive:Boolean,
    infoActiveList:SnapshotStateList<String>,
    showCustomDurationPage: MutableState<Boolean>,
    showAddScheduleStopMePage : MutableState<StopMeDurationItemModel>,
    showInstantStopMeStartAlertPage:MutableState<Boolean>,
    selectedStopMeItem : MutableState<StopMeDurationItemModel>,
    activeSessionKey:MutableState<String>,
    showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    hasAccessibilityPermission:Boolean,
    activity:Activity,
    context:Context,
    toast:MutableState<String>,
){
    // Hidden items return before any lookup or layout, so they take no space in the list.
    if (!stopMePageItemModel.isShow){
        return
    }

    val id = stopMePageItemModel.identifier
    // Expansion lives in the caller's SnapshotStateList, not in local state. It is read once per
    // composition and drives both the info icon tint and the expanded message below.
    val isInfoActive = infoActiveList.contains(stopMePageItemModel.title)

    when (id) {
        // Section identifiers share SectionView and receive the caller's modifier, but no card,
        // divider or click handlers.
        StopMePageItemIdentifiers.SECTION_INSTANT->{
            SectionView(stopMePageItemModel = stopMePageItemModel, modifier = modifier)
        }
        StopMePageItemIdentifiers.SECTION_SCHEDULE->{
            SectionView(stopMePageItemModel = stopMePageItemModel, modifier = modifier)
        }
        StopMePageItemIdentifiers.SECTION_WHITELIST_APPS->{
            SectionView(stopMePageItemModel = stopMePageItemModel, modifier = modifier)
        }
        StopMePageItemIdentifiers.SECTION_WIDGET->{
            SectionView(stopMePageItemModel = stopMePageItemModel, modifier = modifier)
        }
        else -> {
            val focusTimeCardColor = colorResource(id = R.color.premium_feature_card_card)
            // The joint flags chain cards into one block. A top card keeps 20 on its top corners
            // and 0 at the bottom, a mid card is 0 on all four, and an end card is 0 on top and 20
            // at the bottom. A card with none of the flags stays 20 all round.
            val cardRoundedCorners = RoundedCornerShape(
                topStart = if (stopMePageItemModel.isJointCardMid || stopMePageItemModel.isJointCardEnd) { DisplayUnitConverterCompose.getDP(0) } else { DisplayUnitConverterCompose.getDP(20) }.dp,
                topEnd = if (stopMePageItemModel.isJointCardMid || stopMePageItemModel.isJointCardEnd) { DisplayUnitConverterCompose.getDP(0) } else { DisplayUnitConverterCompose.getDP(20) }.dp,
                bottomEnd = if (stopMePageItemModel.isJointCardMid || stopMePageItemModel.isJointCardTop) { DisplayUnitConverterCompose.getDP(0) } else { DisplayUnitConverterCompose.getDP(20) }.dp,
                bottomStart = if (stopMePageItemModel.isJointCardMid || stopMePageItemModel.isJointCardTop) { DisplayUnitConverterCompose.getDP(0) } else { DisplayUnitConverterCompose.getDP(20) }.dp
            )

            // Outer padding follows the same flags: 8 above and below a standalone card, but 0 on
            // each joined side. For example, a top card followed by an end card touch with no gap.
            Card(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(
                        start = DisplayUnitConverterCompose.getDP(16).dp,
                        top = if (stopMePageItemModel.isJointCardMid || stopMePageItemModel.isJointCardEnd) { DisplayUnitConverterCompose.getDP(0) } else { DisplayUnitConverterCompose.getDP(8) }.dp,
                        end = DisplayUnitConverterCompose.getDP(16).dp,
                        bottom = if (stopMePageItemModel.isJointCardMid || stopMePageItemModel.isJointCardTop) { DisplayUnitConverterCompose.getDP(0) } else { DisplayUnitConverterCompose.getDP(8) }.dp
                    )
                    .combinedClickable(
                        onLongClick = {
                            when (id) {
                                // Long press acts only on instant duration items; every other
                                // identifier ignores it.
                                StopMePageItemIdentifiers.INSTANT_ITEMS -> {
                                    AmplitudeEventsUtil.amplitudeEventFocusModePage("remove_${id.name.lowercase()}")
                                    // Removing the item behind the running session is refused with
                                    // a toast. With a null model, null is compared with the String
                                    // key, which never matches, so removal is called with an empty
                                    // key.
                                    if (stopMePageItemModel.stopMeDurationItemModel?.key == activeSessionKey.value){
                                        toast.value = context.getString(R.string.stop_me_active_session_remove_error)
                                    }
                                    else{
                                        blockerPageViewModel.removeStopMeCustomDurationItem(stopMePageItemModel.stopMeDurationItemModel?.key ?: "")
                                    }
                                }
                                else -> {}
                            }
                        },
                        onClick = {
                            Timber.d("==>>${id.name}")
                            when(id){
                                // Custom duration is premium-only. A non-premium user gets the
                                // toast and the premium page, and the handler returns before
                                // showCustomDurationPage is set; no accessibility check happens on
                                // this path.
                                StopMePageItemIdentifiers.INSTANT_CUSTOM -> {
                                    AmplitudeEventsUtil.amplitudeEventFocusModePage("card_${id.name.lowercase()}")
                                    if (!isPremiumActive){
                                        toast.value = context.getString(R.string.premium_feature_error)
                                        activityViewModel.setStateIsShowPremiumPage(true, PremiumFeatureIdentifiers.STOP_ME_CUSTOM_SCHEDULE_WHITELIST)
                                        return@combinedClickable
                                    }
                                    showCustomDurationPage.value = true
                                }
                                StopMePageItemIdentifiers.INSTANT_ITEMS -> {
                                    AmplitudeEventsUtil.amplitudeEventFocusModePage("card_${id.name.lowercase()}")
                                    // Instant items need accessibility permission but not premium.
                                    // Missing permission reports false to the view model and
                                    // returns without touching any page state.
                                    if (!hasAccessibilityPermission){ blockerPageViewModel.setStateIsAccessibilityPermissionSkip(false);return@combinedClickable}
                                    // The selection is stored before the start alert flag is
                                    // raised, so the alert sees the chosen duration. A null model
                                    // is replaced by a default-constructed
                                    // StopMeDurationItemModel.
                                    selectedStopMeItem.value = stopMePageItemModel.stopMeDurationItemModel ?: StopMeDurationItemModel()
                                    showInstantStopMeStartAlertPage.value = true
                                }
                                // Adding a schedule tests premium first, then accessibility
                                // permission, and each test returns early on failure.
                                StopMePageItemIdentifiers.SCHEDULE_MORE -> {
                                    AmplitudeEventsUtil.amplitudeEventFocusModePage("card_${id.name.lowercase()}")
                                    if (!isPremiumActive){
                                        toast.value = context.getString(R.string.premium_feature_error)
                                        activityViewModel.setStateIsShowPremiumPage(true, PremiumFeatureIdentifiers.STOP_ME_CUSTOM_SCHEDULE_WHITELIST)
                                        return@combinedClickable
                                    }
                                    else if (!hasAccessibilityPermission){ blockerPageViewModel.setStateIsAccessibilityPermissionSkip(false);return@combinedClickable}
                                    // Unlike editing, the list is initialised with null and a
                                    // freshly built model is stored in showAddScheduleStopMePage,
                                    // so the page receives a new model rather than an existing
                                    // schedule.
                                    blockerPageViewModel.initStopMeSchedulePageItemList(null)
                                    showAddScheduleStopMePage.value = StopMeDurationItemModel("0|8")
                                }
                                // The widget card has no premium or permission gate; it only
                                // reports the tap and calls the widget picker.
                                StopMePageItemIdentifiers.WIDGET_ITEMS -> {
                                    AmplitudeEventsUtil.amplitudeEventFocusModePage("card_${id.name.lowercase()}")
                                    BlockerPageUtils.callWidgetPicker()
                                }
                                else -> {}
                            }
                        }
                    ),
                shape = cardRoundedCorners,
                backgroundColor = focusTimeCardColor,
            ) {
                // Cards joined to one above get a divider 1 high at their top edge, marking the
                // seam that the zeroed corners and padding leave.
                if (stopMePageItemModel.isJointCardMid || stopMePageItemModel.isJointCardEnd) {
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(DisplayUnitConverterCompose.getDP(1).dp)
                            .background(colorResource(id = R.color.setting_page_divider))
                    )
                }
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    when (id) {
                        // Schedule entries use their own layout and skip the generic row, the info
                        // toggle and its expanded message. The pending-request rows, app grid and
                        // widget guide below still apply to them.
                        StopMePageItemIdentifiers.SCHEDULE_ITEMS->{
                            ScheduleItemsCard(
                                showAddScheduleStopMePage,
                                stopMePageItemModel,
                                blockerPageViewModel,
                                activeSessionKey,
                                isPremiumActive,
                                activityViewModel,
                                hasAccessibilityPermission,
                                context,
                                toast
                            )
                        }
                        else -> {
                            // Main card row with icon, title/message, and action button
                            Row(
                                modifier = modifier
                                    .fillMaxWidth()
                                    .height(IntrinsicSize.Min)
                                    .padding(
                                        start = DisplayUnitConverterCompose.getDP(24).dp,
                                        top = DisplayUnitConverterCompose.getDP(16).dp,
                                        end = DisplayUnitConverterCompose.getDP(24).dp,
                                        bottom = DisplayUnitConverterCompose.getDP(16).dp,
                                    ),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = if (stopMePageItemModel.isRightInfo) Alignment.CenterVertically else Alignment.Top
                            ) {
                                // Feature icon
                                if (stopMePageItemModel.featureIcon != 0){
                                    // Reached only for a non-zero featureIcon, 0 meaning no
                                    // drawable. Without one, neither this icon nor the 16 spacer
                                    // after it is drawn, and the text starts at the card padding.
                                    Box(
                                        modifier = Modifier
                                            .padding(
                                                start = DisplayUnitConverterCompose.getDP(0).dp,
                                                top = DisplayUnitConverterCompose.getDP(4).dp,
                                                end = DisplayUnitConverterCompose.getDP(0).dp,
                                                bottom = DisplayUnitConverterCompose.getDP(0).dp
                                            ),
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        Icon(
                                            modifier = modifier
                                                .padding(
                                                    start = DisplayUnitConverterCompose.getDP(0).dp,
                                                    top = DisplayUnitConverterCompose.getDP(0).dp,
                                                    end = DisplayUnitConverterCompose.getDP(0).dp,
                                                    bottom = DisplayUnitConverterCompose.getDP(0).dp
                                                )
                                                .size(DisplayUnitConverterCompose.getDP(35).dp),
                                            painter = painterResource(id = stopMePageItemModel.featureIcon),
                                            contentDescription = null,
                                            tint = colorResource(id = R.color.sub_title_text_color))
                                    }

                                    Spacer(
                                        modifier = Modifier
                                            .size(DisplayUnitConverterCompose.getDP(16).dp)
                                    )
                                }

                                // Title and optional message text
                                Column(
                                    modifier = Modifier
                                        .weight(1f)
                                        .padding(
                                            start = DisplayUnitConverterCompose.getDP(0).dp,
                                            top = DisplayUnitConverterCompose.getDP(0).dp,
                                            end = DisplayUnitConverterCompose.getDP(24).dp,
                                            bottom = DisplayUnitConverterCompose.getDP(0).dp,
                                        ),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    Text(
                                        modifier = modifier
                                            .padding(
                                                start = DisplayUnitConverterCompose.getDP(0).dp,
                                                top = DisplayUnitConverterCompose.getDP(0).dp,
                                                end = DisplayUnitConverterCompose.getDP(0).dp,
                                                bottom = DisplayUnitConverterCompose.getDP(0).dp,
                                            ),
                                        text = stopMePageItemModel.title,
                                        color = colorResource(id = R.color.white),
                                        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                                        style = nopoXTypography.body1.copy(
                                            fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                                            fontWeight = FontWeight.Bold,
                                        ))
                                    // The inline message is shown only for items without
                                    // right-side info. Right-info items keep their message behind
                                    // the info icon and show it below the row when expanded.
                                    if (!stopMePageItemModel.isRightInfo && stopMePageItemModel.message.isNotEmpty()){
                                        Text(
                                            modifier = modifier
                                                .padding(
                                                    start = DisplayUnitConverterCompose.getDP(0).dp,
                                                    top = DisplayUnitConverterCompose.getDP(4).dp,
                                                    end = DisplayUnitConverterCompose.getDP(0).dp,
                                                    bottom = DisplayUnitConverterCompose.getDP(0).dp,
                                                ),
                                            text = stopMePageItemModel.message,
                                            color = colorResource(id = R.color.sub_title_text_color),
                                            lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                                            style = nopoXTypography.body1.copy(
                                                fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                                                fontWeight = FontWeight.Medium,
                                            )
                                        )
                                    }
                                }

                                // Same running rule as on schedule cards: a non-empty active key
                                // that equals this item's key.
                                if (activeSessionKey.value.isNotEmpty() && (stopMePageItemModel.stopMeDurationItemModel?.key == activeSessionKey.value)){
                                    Text(
                                        modifier = modifier
                                            .padding(
                                                start = DisplayUnitConverterCompose.getDP(4).dp,
                                                top = DisplayUnitConverterCompose.getDP(0).dp,
                                                end = DisplayUnitConverterCompose.getDP(4).dp,
                                                bottom = DisplayUnitConverterCompose.getDP(0).dp,
                                            ),
                                        text = stringResource(R.string.running),
                                        color = colorResource(id = R.color.premium_green),
                                        lineHeight = DisplayUnitConverterCompose.getSP(18).sp,
                                        style = nopoXTypography.body1.copy(
                                            fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                                            fontWeight = FontWeight.Medium,
                                        )
                                    )
                                }

                                // The trailing control depends on the identifier: a count view, a
                                // right-pointing arrow (the down arrow rotated by -90) for the
                                // four cards with a tap action, or an add button for the whitelist
                                // card. Any other identifier only logs.
                                when (id) {
                                    StopMePageItemIdentifiers.SESSION_COUNT -> {
                                        // The count view takes a SettingPageItemModel, so the
                                        // item's customMessage is wrapped in a new one on each
                                        // composition.
                                        BlockScreenCountView(SettingPageItemModel(customMessage = stopMePageItemModel.customMessage))
                                    }
                                    StopMePageItemIdentifiers.INSTANT_ITEMS,
                                    StopMePageItemIdentifiers.INSTANT_CUSTOM,
                                    StopMePageItemIdentifiers.WIDGET_ITEMS,
                                    StopMePageItemIdentifiers.SCHEDULE_MORE -> {
                                        // fillMaxHeight takes effect because the row is measured
                                        // at IntrinsicSize.Min. The box spans the tallest child,
                                        // and the arrow is centred against the text block instead
                                        // of sitting at the top.
                                        Box(
                                            modifier = Modifier.fillMaxHeight(),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            DownArrowIcon(
                                                size = DisplayUnitConverterCompose.getDP(30).dp,
                                                rotation = -90f,
                                                tint = R.color.about_message_color,
                                            )
                                        }
                                    }
                                    StopMePageItemIdentifiers.WHITELIST_ITEMS -> {
                                        Box(
                                            modifier = Modifier.fillMaxHeight(),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // Non-premium users get the toast and the premium page;
                                            // premium users get the app picker for this whitelist.
                                            AddIconWithBg(
                                                iconSize = DisplayUnitConverterCompose.getDP(35).dp,
                                                onAddClick = PremiumOrWhitelistClickAction(isPremiumActive, toast, context, activityViewModel)
                                            )
                                        }
                                    }
                                    else -> {Timber.d("==>>")}
                                }

                                // The info icon appears only for right-info items with a non-empty
                                // message; with an empty message there is nothing to expand, so no
                                // icon is drawn.
                                if (stopMePageItemModel.isRightInfo && stopMePageItemModel.message.isNotEmpty()){
                                    Box(
                                        modifier = Modifier
                                            .padding(
                                                start = DisplayUnitConverterCompose.getDP(8).dp,
                                                top = DisplayUnitConverterCompose.getDP(0).dp,
                                                end = DisplayUnitConverterCompose.getDP(0).dp,
                                                bottom = DisplayUnitConverterCompose.getDP(0).dp
                                            ),
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        Icon(
                                            modifier = Modifier
                                                .padding(DisplayUnitConverterCompose.getDP(0).dp)
                                                .size(DisplayUnitConverterCompose.getDP(26).dp)
                                                .clickable(
                                                    // Toggles the expanded info text of this item.
                                                    // isInfoActive was read when this item was composed,
                                                    // so the click toggles against that snapshot.
                                                    // Changing the SnapshotStateList recomposes the item
                                                    // with the new state. Because membership is keyed by
                                                    // title, items that share a title expand and
                                                    // collapse together.
                                                    onClick = InfoToggleAction(stopMePageItemModel, isInfoActive, infoActiveList)),
                                            painter = painterResource(id = R.drawable.ic_info),
                                            contentDescription = null,
                                            tint = colorResource(id = if (isInfoActive){
                                                R.color.accent_color
                                            }else{
                                                R.color.focus_time_unselect_text
                                            }))
                                    }
                                }
                            }

                            // The expanded message sits below the row at full card width with 16
                            // beneath it, and it appears only while this item's title is in
                            // infoActiveList.
                            if (isInfoActive && stopMePageItemModel.message.isNotEmpty()){
                                Text(
                                    modifier = modifier
                                        .padding(
                                            start = DisplayUnitConverterCompose.getDP(24).dp,
                                            top = DisplayUnitConverterCompose.getDP(0).dp,
                                            end = DisplayUnitConverterCompose.getDP(24).dp,
                                            bottom = DisplayUnitConverterCompose.getDP(16).dp,
                                        ),
                                    text = stopMePageItemModel.message,
                                    color = colorResource(id = R.color.sub_title_text_color),
                                    lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                                    style = nopoXTypography.body1.copy(
                                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                                        fontWeight = FontWeight.Medium,
                                    )
                                )
                            }
                        }
                    }

                    // Pending requests render beneath whichever body was drawn above; a null or
                    // empty list adds nothing.
                    if (stopMePageItemModel.pendingRequestItemModel !=null && stopMePageItemModel.pendingRequestItemModel.isNotEmpty()){
                        for ((index,pendingRequestItem) in stopMePageItemModel.pendingRequestItemModel.withIndex()){
                            // Only the last row gets 16 of bottom padding to close the card. With
                            // 3 requests, rows 0 and 1 get 0 and row 2 gets 16.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        start = DisplayUnitConverterCompose.getDP(24).dp,
                                        top = DisplayUnitConverterCompose.getDP(0).dp,
                                        end = DisplayUnitConverterCompose.getDP(24).dp,
                                        bottom = if (index == stopMePageItemModel.pendingRequestItemModel.size-1){
                                            DisplayUnitConverterCompose.getDP(16)}
                                        else { DisplayUnitConverterCompose.getDP(0) }.dp
                                    ),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The close icon is the only clickable part of a request row; its
                                // handler is built from this item, the view model and this
                                // specific request.
                                Icon(
                                    modifier = Modifier
                                        .padding(
                                            start = DisplayUnitConverterCompose.getDP(0).dp,
                                            top = DisplayUnitConverterCompose.getDP(0).dp,
                                            end = DisplayUnitConverterCompose.getDP(16).dp,
                                            bottom = DisplayUnitConverterCompose.getDP(0).dp
                                        )
                                        .size(DisplayUnitConverterCompose.getDP(26).dp)
                                        .clickable(
                                            onClick = RemovePendingRequestAction(stopMePageItemModel, blockerPageViewModel, pendingRequestItem)
                                        ),
                                    painter = painterResource(id = R.drawable.ic_close),
                                    contentDescription = null,
                                    tint = colorResource(id = R.color.button_large_gradient_top_default))
                                Column(
                                    modifier = Modifier
                                        .weight(1f),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    Text(
                                        modifier = modifier
                                            .fillMaxWidth(),
                                        text = pendingRequestItem.requestDisplayMessage,
                                        color = colorResource(id = R.color.accent_color),
                                        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                                        style = nopoXTypography.body1.copy(
                                            fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                                            fontWeight = FontWeight.Medium))
                                    // Dividers separate entries but never follow the last one, so
                                    // 3 requests draw dividers under the first two only.
                                    if (index != stopMePageItemModel.pendingRequestItemModel.size-1){
                                        Spacer(
                                            modifier = Modifier
                                                .padding(
                                                    start = DisplayUnitConverterCompose.getDP(0).dp,
                                                    top = DisplayUnitConverterCompose.getDP(8).dp,
                                                    end = DisplayUnitConverterCompose.getDP(0).dp,
                                                    bottom = DisplayUnitConverterCompose.getDP(8).dp
                                                )
                                                .fillMaxWidth()
                                                .height(DisplayUnitConverterCompose.getDP(1).dp)
                                                .background(colorResource(id = R.color.setting_page_divider))
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // Called for every card type; nothing is drawn for an empty list, so only
                    // items carrying selected apps grow a grid.
                    ShowStopMeWhiteListAppList(appList = stopMePageItemModel.selectedAppsList, viewModel = blockerPageViewModel)

                    // The guide appears only on the widget card, and only when
                    // isAutoWidgetAddSupported returns false; otherwise that card shows just its
                    // generic row.
                    if (id == StopMePageItemIdentifiers.WIDGET_ITEMS && !BlockerPageUtils.isAutoWidgetAddSupported()){
                        // Tapping this link text runs the handler built by YtGuideAction from the
                        // item, activity, context and toast.
                        Text(
                            modifier = Modifier
                                .padding(
                                    horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                                    vertical = DisplayUnitConverterCompose.getDP(0).dp
                                )
                                .clickable(
                                    onClick = YtGuideAction(stopMePageItemModel, activity, context, toast)
                                ),
                            text = stringResource(id = R.string.show_video),
                            color = colorResource(R.color.accent_color),
                            lineHeight = DisplayUnitConverterCompose.getSP(18).sp,
                            style = nopoXTypography.body1.copy(
                                fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                                fontWeight = FontWeight.Medium,
                            )
                        )
                        // The localized hint is wrapped in literal parentheses and gets 16 of
                        // bottom padding to close the card.
                        Text(
                            modifier = Modifier
                                .padding(
                                    start = DisplayUnitConverterCompose.getDP(24).dp,
                                    top = DisplayUnitConverterCompose.getDP(0).dp,
                                    end = DisplayUnitConverterCompose.getDP(24).dp,
                                    bottom = DisplayUnitConverterCompose.getDP(16).dp,
                                ),
                            text = "(${stringResource(id = R.string.add_widget_select_nopox_guide)})",
                            color = colorResource(R.color.sub_title_text_color),
                            lineHeight = DisplayUnitConverterCompose.getSP(18).sp,
                            style = nopoXTypography.body1.copy(
                                fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                                fontWeight = FontWeight.Medium,
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Starts the intent from addWidgetYtQueryIntent on the given activity. Any exception, such as
 * ActivityNotFoundException when no app can handle the intent, is caught here instead of
 * propagating.
 */
fun requestYtGuideAddWidget(activity: Activity, context: Context, toast: MutableState<String>) {
    try {
        activity.startActivity(BlockerPageUtils.addWidgetYtQueryIntent())
    }
    catch (e:Exception){
        // On failure the permission_error text is only written into the shared toast state;
        // displaying it is up to whatever observes toast.
        toast.value = context.getString(R.string.permission_error)
    }
}
