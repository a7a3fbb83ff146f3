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

// Draws a single stop-me schedule entry with its start and end times, weekdays, duration and edit action.
@Composable
private fun ScheduleItemsCard(
    showAddScheduleStopMePage: MutableState<StopMeDurationItemModel?>,
    stopMePageItemModel: StopMePageItemModel,
    blockerPageViewModel: BlockerPageViewModel,
    activeSessionKey: MutableState<String>,
    isPremiumActive: Boolean,
    activityViewModel: MainActivityViewModel,
    hasAccessibilityPermission: Boolean,
    context: Context,
    toast: MutableState<String>
) {

    // These log the raw second offsets, using the same null-to-0 fallback as the display below.
    Timber.d("startTime==>>" + (stopMePageItemModel.stopMeDurationItemModel?.startTime?.toInt()?:0))
    Timber.d("endTime==>>" +(stopMePageItemModel.stopMeDurationItemModel?.endTime?.toInt()?:0))
    // startTime and endTime are seconds after midnight, so they are added to the start of today
    // and the result is formatted as a clock time. For example, 3600 shows as one hour after
    // midnight. A null model or field falls back to 0, which shows as midnight.
    val currentTime= DateTime
        .now()
        .withTimeAtStartOfDay()
    val startTime=TimeConversionUtils.convertMillisToHhMmAFormat(
        currentTime
        .plusSeconds(
            stopMePageItemModel.stopMeDurationItemModel?.startTime?.toInt()?:0
        ).millis)

    val endTime=TimeConversionUtils.convertMillisToHhMmAFormat(
        currentTime
            .plusSeconds(
                stopMePageItemModel.stopMeDurationItemModel?.endTime?.toInt()?:0
            ).millis)
    // Every "123" in the minutes string is replaced with the schedule's duration, so 30 gives that
    // text with "30" in it. A null duration puts in an empty string and leaves only the unit text.
    val duration=(stringResource(R.string.minutes).replace("123",stopMePageItemModel.stopMeDurationItemModel?.duration?.toString() ?: ""))
    // The list order sets the column order from left to right. first is the bold value and second
    // is the label under it.
    val calenderData = listOf(
        Pair(startTime,stringResource(R.string.start_time)),
        Pair(endTime,stringResource(R.string.end_time)),
        Pair(duration,stringResource(R.string.duration))
    )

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
                    // A null model or null days field becomes 0L before it is passed to
                    // weekDaysItemList.
                    val days =
                        stopMePageItemModel.stopMeDurationItemModel?.days?:0L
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
            // The weighted spacer takes the leftover width, which pushes the running tag and the
            // edit icon to the right edge.
            Spacer(
                Modifier
                    .weight(1f)
                    .height(DisplayUnitConverterCompose.getDP(1).dp)
            )
            // The running tag shows only when a session is active and its key matches this
            // schedule. The empty check stops a schedule whose key is also empty from matching
            // when no session is active.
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
                        // The event is logged on every tap, before any gating check, so refused
                        // taps are counted too.
                        AmplitudeEventsUtil.amplitudeEventFocusModePage("edit_schedule")
                        // The checks run in a fixed order: premium first, then any running
                        // session, then accessibility permission. A non-premium user always gets
                        // the premium page, even while a session runs.
                        if (!isPremiumActive) {
                            toast.value = context.getString(R.string.premium_feature_error)
                            activityViewModel.setStateIsShowPremiumPage(
                                true,
                                PremiumFeatureIdentifiers.STOP_ME_CUSTOM_SCHEDULE_WHITELIST
                            )
                        }
                        else if(activeSessionKey.value.isNotEmpty()){
                            toast.value = context.getString(R.string.stop_me_schedule_session_running_error)
                        }
                        else {
                            if (hasAccessibilityPermission) {
                                // The view model's schedule item list is filled from this entry
                                // before the state that opens the add-schedule page is set. If the
                                // entry is null, the list is still filled with null and the page
                                // is not opened.
                                blockerPageViewModel.initStopMeSchedulePageItemList(stopMePageItemModel.stopMeDurationItemModel)
                                stopMePageItemModel.stopMeDurationItemModel?.let {
                                    showAddScheduleStopMePage.value = it
                                }
                            } else {
                                // Without accessibility permission, the editor is not opened. Only
                                // the skip flag is reset to false.
                                blockerPageViewModel.setStateIsAccessibilityPermissionSkip(
                                    false
                                )
                            }
                        }
                    },
                colorResource(R.color.accent_color)
            )
        }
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
