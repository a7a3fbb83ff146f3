/*
 * Builds a screen for creating or editing a "stop me" schedule and saves the result through
 * BlockerPageViewModel. AddStopMeSchedulePageContent copies the incoming StopMeDurationItemModel
 * into local MutableState holders for days, start time, end time and duration. It then renders one
 * StopMeScheduleItemView per entry of the view model's stopMeSchedulePageItemList, handing every
 * row the same holders, so a change made in any row is seen by all of them. Start and end times
 * are held as seconds of the day, duration as minutes, and getEndTimeMinutes recomputes the end
 * whenever the start is picked. The bottom button validates the holders, then hands them to
 * addStopMeCustomDurationItem along with the old schedule key and leaves the screen.
 */
package com.selritro.nopox.features.blockerPage.components

import android.app.TimePickerDialog
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import com.airbnb.mvrx.compose.collectAsState
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AppLoaderView
import com.selritro.nopox.commons.components.DownArrowIcon
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.components.PageTitleWhereAboutMessageShow
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.TimeConversionUtils
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.stopMeDuration.StopMeDurationItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageState
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.StopMeSchedulePageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.StopMeSchedulePageItemIdentifiers
import com.selritro.nopox.theme.accentColor
import com.selritro.nopox.theme.nopoXTypography
import com.selritro.nopox.theme.nopoxBG
import java.util.Calendar
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import timber.log.Timber

/**
 * The editor screen itself; onBack is invoked after every save or delete and on every back
 * gesture, so the caller owns navigation away from this page.
 */
@Composable
fun AddStopMeSchedulePageContent(
    blockerPageViewModel: BlockerPageViewModel,
    stopMeDurationItemModel: StopMeDurationItemModel,
    onBack: () -> Unit
) {
    // Rows come from view model state, so the order and set of editable rows is decided there, not
    // in this function.
    val stopMeSchedulePageItemList by blockerPageViewModel.collectAsState(BlockerPageState::stopMeSchedulePageItemList)

    // Writing a non-empty message here is how validation errors reach ShowSnackbar at the bottom
    // of the Box.
    val toast = remember(1) { mutableStateOf("") }

    // The remember keys are constants, so each holder is created once and survives recompositions;
    // only the LaunchedEffect and user actions change them.
    val selectedStartTime = remember(6) { mutableStateOf(0) }
    val selectedEndTime = remember(7) { mutableStateOf(0) }
    val selectedDuration = remember(8) { mutableStateOf(0) }
    val selectedDays = remember(9) { mutableStateOf(0) }
    val showScheduleDurationPage = remember(10) { mutableStateOf(false) }

    val showLoader = remember(11) { mutableStateOf(false) }

    val context = LocalContext.current

    // The system back gesture logs the same "back" event as the title bar's back action before
    // leaving.
    BackHandler {
        AmplitudeEventsUtil.amplitudeEventFocusModeAddSchedulePage("back")
        onBack()
    }

    // Fill the form from the schedule being edited
    LaunchedEffect(Unit) {
        // The key "0|8" marks a schedule that is handled differently throughout this screen: its
        // days start at 1234567 and it gets no delete action; any other key parses its stored
        // days.
        selectedDays.value = if (stopMeDurationItemModel.key == "0|8")
        {
            1234567
        } else {
            stopMeDurationItemModel.days.toInt()
        }

        // Stored values are Long and are narrowed to Int here; later they are widened back with
        // toLong when saving.
        selectedStartTime.value = stopMeDurationItemModel.startTime.toInt()
        selectedEndTime.value = stopMeDurationItemModel.endTime.toInt()
        selectedDuration.value = stopMeDurationItemModel.duration.toInt()
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {


        Column(
            modifier = Modifier
                .background(nopoxBG)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // For the "0|8" key both onDeleteAction and icon are null, so the title bar shows no
            // delete control; otherwise deleting removes the schedule by its key and leaves the
            // screen.
            PageTitleWhereAboutMessageShow(
                title = stringResource(id = R.string.add_schedule_stop_me_page_title),
                onDeleteAction =
                if (stopMeDurationItemModel.key == "0|8") null
                else
                    {
                        {
                            AmplitudeEventsUtil.amplitudeEventFocusModeAddSchedulePage("delete")
                            blockerPageViewModel.removeStopMeCustomDurationItem(scheduleKey = stopMeDurationItemModel.key)
                            onBack()
                        }
                    },
                icon =
                if (stopMeDurationItemModel.key == "0|8") null
                else R.drawable.ic_delete,
                onBack = {
                   AmplitudeEventsUtil.amplitudeEventFocusModeAddSchedulePage("back")
                    onBack()
                }
            )

            // Each row receives the shared state holders rather than copies, which is what lets
            // the day picker, time picker and duration row stay in sync.
            LazyColumn(
                modifier = Modifier.fillMaxWidth()
            ) {
                items(stopMeSchedulePageItemList) { item ->
                    StopMeScheduleItemView(
                        modifier = Modifier,
                        stopMeSchedulePageItemModel = item,
                        blockerPageViewModel = blockerPageViewModel,
                        selectedDays = selectedDays,
                        selectedStartTime = selectedStartTime,
                        selectedEndTime = selectedEndTime,
                        selectedDuration = selectedDuration,
                        showScheduleDurationPage = showScheduleDurationPage
                    )
                }

                // The trailing 100 dp spacer matches the height of the bottom button bar, so the
                // last row can scroll clear of that overlay instead of staying hidden under it.
                item {
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(DisplayUnitConverterCompose.getDP(100).dp)
                    )
                }
            }


        }

        // Drawn after the Column inside the same Box, so this bar sits on top of the list at the
        // bottom edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(100).dp)
                .align(Alignment.BottomCenter)
                .background(colorResource(id = R.color.bg_blue_dark_overlay)),
            contentAlignment = Alignment.Center
        ) {


            OrangeActionButton(
                modifier = Modifier
                    .padding(DisplayUnitConverterCompose.getDP(0).dp)
                    .clickable {
                        AmplitudeEventsUtil.amplitudeEventFocusModeAddSchedulePage("schedule")
                        // A days value of 8 or 0 skips time validation and saves with duration 0
                        // and days 8, replacing the old key; only other day values need a start
                        // time and a duration.
                        if (selectedDays.value == 8 || selectedDays.value == 0) {

                            blockerPageViewModel.addStopMeCustomDurationItem(
                                duration = 0L,
                                days = 8L,
                                oldScheduleKey = stopMeDurationItemModel.key
                            )
                            onBack()
                        } else if (selectedStartTime.value == 0) {
                            toast.value = context.getString(R.string.add_stop_me_schedule_select_start_time_error)
                        } else if (selectedDuration.value == 0) {
                            toast.value = context.getString(R.string.add_stop_me_schedule_select_duration_error)
                        } else {
                            // startTimeDayMills is always sent as 0; oldScheduleKey lets the view
                            // model replace the schedule being edited.
                            blockerPageViewModel.addStopMeCustomDurationItem(
                                duration = selectedDuration.value.toLong(),
                                endTime = selectedEndTime.value.toLong(),
                                days = selectedDays.value.toLong(),
                                startTime = selectedStartTime.value.toLong(),
                                startTimeDayMills = 0L,
                                oldScheduleKey = stopMeDurationItemModel.key
                            )
                            onBack()
                        }
                    },
                text = stringResource(id = R.string.schedule)
            )


        }


        // The duration page is composed last among the visible layers, so while the flag is true
        // it covers the form and the button bar. Its onBack is built by UpdateEndTimeAction from
        // the start, duration, end and flag holders.
        Crossfade(targetState = showScheduleDurationPage.value) { showDuration ->
            if (showDuration) {
                AddStopMeScheduleDurationPageContent(
                    selectedDuration = selectedDuration,
                    onBack = UpdateEndTimeAction(selectedStartTime, selectedDuration, selectedEndTime, showScheduleDurationPage)
                )
            }
        }

        if (showLoader.value) {
            AppLoaderView()
        }

        // Placed last in the Box so the snackbar draws above every other layer.
        ShowSnackbar(
            message = toast
        )
    }
}




/**
 * Renders one form row: a title, then either the weekday selector or a tappable card for start
 * time, duration or the computed end time, depending on the row's identifier. Identifiers outside
 * these four render only the title.
 */
@Composable
internal fun StopMeScheduleItemView(
    modifier: Modifier,
    stopMeSchedulePageItemModel: StopMeSchedulePageItemModel,
    blockerPageViewModel: BlockerPageViewModel,
    selectedDays: MutableState<Int>,
    selectedStartTime: MutableState<Int>,
    selectedEndTime: MutableState<Int>,
    selectedDuration: MutableState<Int>,
    showScheduleDurationPage: MutableState<Boolean>
) {

    val context = LocalContext.current

    val coroutineScope = rememberCoroutineScope()


    // The current hour and minute are only the initial position of the time picker; the callback's
    // own parameters shadow these names.
    val mCalendar = Calendar.getInstance()
    val mHour = mCalendar[Calendar.HOUR_OF_DAY]
    val mMinute = mCalendar[Calendar.MINUTE]

    // Recomputed on every recomposition from selectedDays, so tapping a day (which rewrites
    // selectedDays) immediately refreshes which circles look selected.
    val weekDaysItemList =
        TimeConversionUtils.weekDaysItemList(selectedDays.value.toLong())

    // Built with is24HourView set to false. The callback turns the picked time into seconds since
    // midnight, e.g. 9:30 gives 9×3600 + 30×60 = 34200, and then refreshes the end time from it.
    val mTimePickerDialog = TimePickerDialog(
        context,
        { _, mHour: Int, mMinute: Int ->
            coroutineScope.launch {
                // Start time is kept as seconds of the day
                selectedStartTime.value =
                    DateTime.now().withTimeAtStartOfDay().plusHours(mHour).plusMinutes(mMinute).secondOfDay
                // Reads the duration holder at pick time, so the end time reflects whatever
                // duration is current; if duration is still 0 the end equals the start.
                selectedEndTime.value = getEndTimeMinutes(selectedStartTime.value, selectedDuration.value)
            }
        }, mHour, mMinute, false
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(DisplayUnitConverterCompose.getDP(16).dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = modifier.padding(
                start = DisplayUnitConverterCompose.getDP(0).dp,
                top = DisplayUnitConverterCompose.getDP(0).dp,
                end = DisplayUnitConverterCompose.getDP(0).dp,
                bottom = DisplayUnitConverterCompose.getDP(0).dp
            ),
            text = stopMeSchedulePageItemModel.title,
            style = nopoXTypography.h5,
            fontWeight = FontWeight.SemiBold,
            lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
            color = colorResource(id = R.color.white)
        )

        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(8).dp)
        )

        when (stopMeSchedulePageItemModel.identifier) {
            StopMeSchedulePageItemIdentifiers.CHOOSE_DAYS  -> {
                Row(
                    modifier = Modifier
                        .padding(
                            horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                            vertical = DisplayUnitConverterCompose.getDP(0).dp
                        )
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // The first circle has no start gap and the last no end gap, so 2 dp spacing
                    // appears only between neighbours.
                    weekDaysItemList.forEachIndexed { index, weekDaysDisplayItemModel ->
                        Box(
                            modifier = Modifier
                                .padding(
                                    start = DisplayUnitConverterCompose.getDP(if (index ==  0) 0 else 2).dp,
                                    top = DisplayUnitConverterCompose.getDP(0).dp,
                                    end =  DisplayUnitConverterCompose.getDP(if (index ==  weekDaysItemList.size - 1) 0 else 2).dp,
                                    bottom = DisplayUnitConverterCompose.getDP(0).dp
                                )
                                .size(DisplayUnitConverterCompose.getDP(45).dp)
                                .background(
                                    if (weekDaysDisplayItemModel.isSelected)  accentColor else
                                        colorResource(id = R.color.premium_feature_card_card), CircleShape
                                )
                                .clickable {
                                    // The view model folds the tapped day number into the running
                                    // total and returns the new total; the row never edits the
                                    // number itself.
                                    selectedDays.value = blockerPageViewModel.getTotalStopMeScheduleSelectedDay(
                                        selectedDayNum = weekDaysDisplayItemModel.dayNumber,
                                        totalSelectedDayNum = selectedDays.value
                                    )
                                }, contentAlignment = Alignment.Center) {
                            Text(
                                text = weekDaysDisplayItemModel.dayName,
                                style = nopoXTypography.h5,
                                color = if (weekDaysDisplayItemModel.isSelected) Color.Black else accentColor,
                                fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
            // These three rows share one card layout; only the click action, text and trailing
            // arrow differ by identifier.
            StopMeSchedulePageItemIdentifiers.CHOOSE_START_TIME, StopMeSchedulePageItemIdentifiers.CHOOSE_DURATION, StopMeSchedulePageItemIdentifiers.CALCULATED_END_TIME  -> {
                Card(
                    modifier = modifier
                        .fillMaxWidth()
                        .clickable {
                            // Tapping the start row opens the time picker and the duration row
                            // raises the overlay flag; the end-time row is display only and merely
                            // logs.
                            when (stopMeSchedulePageItemModel.identifier) {
                                StopMeSchedulePageItemIdentifiers.CHOOSE_START_TIME -> {
                                    mTimePickerDialog.show()
                                }

                                StopMeSchedulePageItemIdentifiers.CHOOSE_DURATION -> {
                                    showScheduleDurationPage.value = true
                                }

                                else -> {
                                    Timber.d("==>>")
                                }
                            }
                        },
                    shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp),
                    backgroundColor = colorResource(id = R.color.premium_feature_card_card)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding()
                            .padding(
                                start = DisplayUnitConverterCompose.getDP(16).dp,
                                top = DisplayUnitConverterCompose.getDP(16).dp,
                                end = DisplayUnitConverterCompose.getDP(16).dp,
                                bottom = DisplayUnitConverterCompose.getDP(16).dp
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        Text(
                            modifier = modifier
                                .padding(
                                    start = DisplayUnitConverterCompose.getDP(0).dp,
                                    top = DisplayUnitConverterCompose.getDP(0).dp,
                                    end = DisplayUnitConverterCompose.getDP(0).dp,
                                    bottom = DisplayUnitConverterCompose.getDP(0).dp
                                )
                                .weight(1f),
                            text = when (stopMeSchedulePageItemModel.identifier) {
                                StopMeSchedulePageItemIdentifiers.CHOOSE_START_TIME ->  {
                                    // Seconds of the day are added to today's midnight to get an
                                    // instant that the formatter can render, e.g. 34200 becomes
                                    // 9:30 AM, upper-cased.
                                    val startTimeInMillis =  DateTime.now().withTimeAtStartOfDay().plusSeconds(selectedStartTime.value).millis

                                    TimeConversionUtils.convertMillisToHhMmAFormat(startTimeInMillis)
                                        .uppercase()
                                }
                                StopMeSchedulePageItemIdentifiers.CHOOSE_DURATION -> {
                                    // The localized string carries the placeholder "123", which is
                                    // swapped for the selected number of minutes.
                                    stringResource(id = R.string.minutes)
                                        .replace(
                                            oldValue =  "123",
                                            newValue =  selectedDuration.value.toString())
                                }
                                StopMeSchedulePageItemIdentifiers.CALCULATED_END_TIME -> {
                                    // Same conversion as the start row but from selectedEndTime,
                                    // which is itself a second-of-day value.
                                    val startTimeInMillis =  DateTime.now().withTimeAtStartOfDay().plusSeconds(selectedEndTime.value.toInt()).millis

                                    TimeConversionUtils.convertMillisToHhMmAFormat(startTimeInMillis)
                                        .uppercase()
                                }
                                else -> {
                                    ""
                                }
                            },
                            style = nopoXTypography.h5,
                            fontWeight = FontWeight.Normal,
                            lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                            color = colorResource(id = R.color.white)
                        )
                        // The arrow is drawn on the two tappable rows only, marking the end-time
                        // row as not editable.
                        if (stopMeSchedulePageItemModel.identifier != StopMeSchedulePageItemIdentifiers.CALCULATED_END_TIME) {
                            Box(
                                modifier = Modifier.fillMaxHeight(),
                                contentAlignment = Alignment.Center
                            ) {
                                DownArrowIcon(
                                    size = DisplayUnitConverterCompose.getDP(30).dp,
                                    rotation = -90F,
                                    tint = R.color.about_message_color
                                )
                            }
                        }
                    }
                }
            }
            else -> {}
        }

    }
}

/**
 * Adds the start seconds and the duration minutes to today's midnight and returns the second of
 * the day that results, so the value wraps past midnight: a start of 82800 (23:00) plus 90 minutes
 * gives 00:30, returned as 1800. The result is in seconds, the same unit as the start time.
 */
internal fun getEndTimeMinutes(startTime: Int, duration: Int): Int {
    return DateTime.now().withTimeAtStartOfDay().plusSeconds(startTime).plusMinutes(duration).secondOfDay
}
