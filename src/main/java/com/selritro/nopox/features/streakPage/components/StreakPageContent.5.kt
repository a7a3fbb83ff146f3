package com.selritro.nopox.features.streakPage.components

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksActivityViewModel
import com.airbnb.mvrx.compose.mavericksViewModel
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AppLoaderView
import com.selritro.nopox.commons.components.NopoXAlertDialog
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.components.TabIdentifier
import com.selritro.nopox.commons.components.TabItemDataModel
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.TimeConversionUtils
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.streakPage.StreakPageState
import com.selritro.nopox.features.streakPage.StreakPageViewModel
import com.selritro.nopox.theme.NopoxBG
import org.joda.time.DateTime
import timber.log.Timber
import java.util.Calendar
import java.util.Locale

@Composable
fun StreakPageContent() {

    // The remember keys are constants, so these states survive recomposition and are never reset
    // by a key change.
    val toastMessage = remember(1) { mutableStateOf("") }

    // Casts the composition's context, so this screen must be hosted directly in an Activity or it
    // throws ClassCastException.
    val fragmentActivity = LocalContext.current as Activity

    // Activity-scoped, so it is shared with the host activity; the page view model below is scoped
    // to this screen.
    val mainViewModel: MainActivityViewModel = mavericksActivityViewModel()

    val viewModel: StreakPageViewModel = mavericksViewModel()
    val achievementList by viewModel.collectAsState(StreakPageState::achievementList)
    val mTabList by viewModel.collectAsState(StreakPageState::pageTabList)
    val streakHistory by viewModel.collectAsState(StreakPageState::streakHistory)
    val bestStreak by viewModel.collectAsState(StreakPageState::bestStreak)
    val runningStreak by viewModel.collectAsState(StreakPageState::runningStreak)
    val relapsedCount by viewModel.collectAsState(StreakPageState::relapsedCount)
    // The first load of the history drives the full-screen loader drawn near the end of the outer
    // Box.
    val isLoading = streakHistory is Loading

    val showStartAlert = remember(1) { mutableStateOf(false) }
    val selectedTab = remember(2) { mutableStateOf(TabItemDataModel(TabIdentifier.HISTORY)) }
    val showRelapsedTypePage = remember(3) { mutableStateOf(false) }

    val context = LocalContext.current


    // Initialize Calendar with the current date
    val calendar = Calendar.getInstance()

    // These seed the picker with today's date; the calendar and dialog are rebuilt on every
    // recomposition.
    val year = calendar.get(Calendar.YEAR)
    val month = calendar.get(Calendar.MONTH)
    val day = calendar.get(Calendar.DAY_OF_MONTH)

    // Create a DatePickerDialog
    val datePickerDialog = DatePickerDialog(context, { _, y, m, d ->
        // Handle date selection here
        val selectedDate = "$d ${m + 1} $y" // Months are 0-indexed
        // DatePicker months are 0-based, so picking day 5 with m = 2 gives the string "5 3 y" in
        // day-month-year order.
        Timber.d("date==>>$selectedDate")
        // The chosen day is converted to the start-of-day millis before being stored as the streak
        // start.
        viewModel.insertStreakData(
            startDate = TimeConversionUtils
                .convertDdMmYyyyInDayStartMillis(selectedDate)
        )

    }, year, month, day)

    // Set minimum date (allow 3 months in the past)
    datePickerDialog.datePicker.minDate = DateTime.now().minusMonths(3).millis
    // Set maximum date (allow today's date)
    datePickerDialog.datePicker.maxDate = DateTime.now().millis


    // Back does not pop this screen; it logs the event and asks the activity view model to switch
    // the bottom navigation item.
    BackHandler {
        AmplitudeEventsUtil.amplitudeEventStreakPage(
            "back"
        )
        mainViewModel.setStateBottomNavItem()
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        LazyColumn(
            modifier = Modifier
                .background(NopoxBG)
                .fillMaxSize()
        ) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(R.color.bg_blue_dark_overlay))
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        YoutubeAdBlockerWidget { }

                        DailyReminderWidget(LocalContext.current) {}
                    }
                }
            }
            // The tabs and their spacer appear only once the tab list has a value; calling the
            // async value gives null until then.
            mTabList()?.let {
                item {
                    pageTabsContent(it, selectedTab)
                }
                item {
                    Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(18).dp))
                }
            }

            // The History tab shows stats and streak history; any other tab shows achievements.
            if (selectedTab.value.tabIdentifier ==
                TabIdentifier.HISTORY
            ) {
                item {
                    Text(
                        text = stringResource(
                            id = R.string.statics
                        ).uppercase(Locale.ROOT), style = TextStyle(
                            color = Color.White,
                            fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                            fontWeight = FontWeight.SemiBold
                        ), modifier = Modifier.padding(
                            start = DisplayUnitConverterCompose.getDP(26).dp,
                        )
                    )
                }
                item {
                    runningStreakContent(runningStreak)
                }
                item {
                    Text(
                        text = stringResource(
                            id = R.string.activity_history
                        ).uppercase(Locale.ROOT),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                            fontWeight = FontWeight.SemiBold
                        ), modifier = Modifier.padding(
                            top = DisplayUnitConverterCompose.getDP(
                                26
                            ).dp,
                            start = DisplayUnitConverterCompose.getDP(26).dp, end =
                            DisplayUnitConverterCompose.getDP(
                                26
                            ).dp, bottom = DisplayUnitConverterCompose.getDP(
                                20
                            ).dp
                        )
                    )
                }

                item {
                    bestStreakContent(bestStreak, relapsedCount)
                }
                item {
                    Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(18).dp))
                }

                // A missing or unloaded history yields zero rows instead of failing.
                val list = streakHistory() ?: emptyList()
                items(list.size) {
                    streakHistoryItem(list[it])
                }
                // The empty-state row appears when the history is null or empty.
                if (streakHistory().isNullOrEmpty().not()) {
                } else {
                    item {
                        noHistory()
                    }
                }
                // This tall spacer leaves room so the last rows can scroll clear of the bottom
                // button overlay drawn over the list.
                item {
                    Spacer(modifier = Modifier.fillMaxWidth().height(DisplayUnitConverterCompose.getDP(100).dp))
                }

                item {
                    historyActions(
                        fragmentActivity,
                        context,
                        toastMessage
                    )
                }
            } else {
                item {
                    Text(
                        text = stringResource(
                            id = R.string.my_achievement
                        ).uppercase(Locale.ROOT),
                        style = TextStyle(
                            color = Color.White, fontSize =
                            DisplayUnitConverterCompose.getSP(18).sp,
                            fontWeight =
                            FontWeight.SemiBold
                        ), modifier = Modifier.padding(
                            top = DisplayUnitConverterCompose.getDP(
                                10
                            ).dp,
                            start = DisplayUnitConverterCompose.getDP
                                (
                                26
                            ).dp, end = DisplayUnitConverterCompose.getDP(26).dp, bottom =
                            DisplayUnitConverterCompose.getDP(20).dp
                        )
                    )
                }

                val list = achievementList
                items(list.size) {
                    achievementItem(list[it])
                }
                if (achievementList.isNullOrEmpty().not()) {
                } else {
                    item {
                        noAchievement()
                    }
                }
            }

            item {
                Spacer(modifier =
                Modifier.fillMaxWidth().height((DisplayUnitConverterCompose.getDP(
                    100
                )).dp))
            }
        }

        // Yes lets the user choose a past start date through the picker; No inserts a streak
        // without passing a start date.
        NopoXAlertDialog(
            description =
            stringResource(id = R.string.start_streak_alert_message), dismiss =
            showStartAlert,
            pButtonText = stringResource(id = R.string.yes), nButtonText = stringResource(id =
            R.string.no), onPButtonClicked = {
                datePickerDialog.show()
            }, onNButtonClicked = {
                viewModel.insertStreakData()
            }
        )
        // The relapse page fades in over the list while the flag is true.
        Crossfade(targetState = showRelapsedTypePage.value) { targetState ->
            if (targetState) {
                val list = streakHistory() ?: emptyList()
                RelapsedTypePageContent(showRelapsedTypePage, viewModel, list, onDismiss = {

                })
            }
        }

        // Bottom view start overlay
        if (selectedTab.value.tabIdentifier ==
            TabIdentifier.HISTORY
        ) Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(colorResource(R.color.bg_blue_dark_overlay)),
            contentAlignment = Alignment.Center
        ) {
            // Label and action share one rule: with no history the button offers Start, otherwise
            // Relapsed.
            val actionText = stringResource(
                id = if (streakHistory().isNullOrEmpty()) R.string.start
                else R.string.relapsed
            )
            OrangeActionButton(
                modifier = Modifier.padding(DisplayUnitConverterCompose.getDP(26).dp).clickable {
                    AmplitudeEventsUtil.amplitudeEventStreakPage(
                        if (streakHistory().isNullOrEmpty()) "start" else
                            "relapsed"
                    )
                    // The history is checked again at click time, so the action matches the
                    // current state, not the state at composition.
                    when {
                        streakHistory().isNullOrEmpty() -> showStartAlert.value = true

                        else -> showRelapsedTypePage.value = true
                    }
                }, text = actionText
            )
        }
        // Children of a Box are drawn in order, so the loader covers the list, the dialog and the
        // button while history is loading.
        if (isLoading) {
            AppLoaderView()
        }
        ShowSnackbar(message = toastMessage)
    }
}

// Opens the YouTube widget guide; shows an error message when it cannot be started
private fun requestYtGuideAddWidget(activity: Activity, context: Context, toast: MutableState<String>) {
    try {
        // Any exception from starting the intent, such as no matching activity, becomes a snackbar
        // message instead of a crash.
        activity.startActivity(BlockerPageUtils.addWidgetYtQueryIntent())
    } catch (e: Exception) {
        toast.value = context.getString(R.string.permission_error)
    }
}
