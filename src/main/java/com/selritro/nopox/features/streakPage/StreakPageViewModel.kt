/*
 * Drives the streak page from stored streak records, where an endTime of 0 marks the running
 * streak and any other endTime marks an ended one. Creation loads the tab and relapse-type lists,
 * starts a one-second timer that rewrites runningStreak, and loads the history. insertStreakData
 * writes through StreakDatesValues and then reloads. loadStreakDates turns one DAO read into the
 * best streak, relapse count, achievements and display rows in a single state update. The timer
 * finds the running start in streakHistory, so it shows zero until that load ends.
 */
package com.selritro.nopox.features.streakPage

import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelFactory
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.ViewModelContext
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.TimeConversionUtils
import com.selritro.nopox.database.core.AppDatabase
import com.selritro.nopox.database.streakDates.StreakDatesDao
import com.selritro.nopox.database.streakDates.StreakDatesItemModel
import com.selritro.nopox.database.streakDates.StreakDatesValues
import com.selritro.nopox.features.streakPage.data.DisplayStreakItemModel
import com.selritro.nopox.features.streakPage.identifiers.RelapsedTypePageItemIdentifiers
import com.selritro.nopox.features.streakPage.repository.StreakPageRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import splitties.init.appCtx
import java.util.Timer
import kotlin.concurrent.scheduleAtFixedRate

class StreakPageViewModel(
    initialState: StreakPageState,
    private val streakDatesDb: StreakDatesDao?,
    private val streakPageRepository: StreakPageRepository,
) : MavericksViewModel<StreakPageState>(initialState) {

    /**
     * initializeStreakTimer sets this once, and its null check keeps a second call from starting
     * another timer.
     */
    var streakTimer: Timer?=null

    init {
        loadStreakState()
        initializeStreakTimer()
        loadStreak()
        loadStreakDates()
    }

    private fun initializeStreakTimer() {
        if (streakTimer == null) {
            val timer = Timer("streakRunning")
            // Refreshes the running streak once per second
            timer.scheduleAtFixedRate(0, 1000) {
                // The clock is read outside the reducer, since Mavericks may run a reducer twice
                // in debug mode to check that it is pure.
                val now = DateTime.now().millis
                // For example, a running streak started at 1,000,000 ms and a tick at 1,090,000 ms
                // pass 90,000 ms to the breakdown.
                setState {
                    // With no running streak the negative span gives the zero text.
                    val runningStart = streakHistory()?.firstOrNull { it.streakDatesItemModel.endTime == 0L }?.streakDatesItemModel?.startTime
                    copy(runningStreak = TimeConversionUtils.getDurationBreakdownShort(if (runningStart == null) -1 else now - runningStart))
                }
            }
            streakTimer = timer
        }
    }

    /**
     * With no end, this starts a running streak at startDate (now by default). With an end, it is
     * a relapse: the running streak ends at endTime with its type and text, and the next streak
     * starts there.
     */
    fun insertStreakData(startDate: Long = DateTime.now().millis, endTime: Long = 0L,
                        relapsedType:String="", relapsedTypeOther:String=""){
        viewModelScope.launch(Dispatchers.Default){
            // Without an end, nothing is closed, so a call made while a streak is running leaves
            // that record open beside the new one.
            if (endTime == 0L) {
                StreakDatesValues.storeStreakDates(startDate, 0L)
            } else {
                // The running record is stored with its own start plus the given end, type and
                // text. With no DAO or no running record this step is skipped, but a new streak
                // still starts at endTime.
                streakDatesDb?.getRunningStreakData()?.let { running ->
                    StreakDatesValues.storeStreakDates(running.startTime, endTime, relapsedType, relapsedTypeOther)
                }
                StreakDatesValues.storeStreakDates(endTime, 0L)
            }
            // This runs after both writes, so the reload reads them.
            loadStreakDates()
        }
    }

    companion object : MavericksViewModelFactory<StreakPageViewModel, StreakPageState> {

        override fun initialState(viewModelContext: ViewModelContext) = null

        override fun create(
            viewModelContext: ViewModelContext,
            state: StreakPageState
        ): StreakPageViewModel {
            return StreakPageViewModel(
                initialState = state,
                streakDatesDb = AppDatabase.getInstance().streakDatesDao(),
                streakPageRepository = StreakPageRepository()
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Without cancel, the timer thread would keep ticking and calling setState after the view
        // model is cleared.
        streakTimer?.cancel()
    }

    /**
     * execute puts Loading into pageTabList, then Success or Fail.
     */
    private fun loadStreakState() {
        suspend { streakPageRepository.pageTabList() }.execute(Dispatchers.Default) { copy(pageTabList = it) }
    }



    fun loadStreak() {
        viewModelScope.launch(Dispatchers.Default) {
            val relapsedTypePageList = streakPageRepository.relapsedTypePageItemList()
            setState { copy(relapsedTypePageList = relapsedTypePageList) }
        }
    }

    fun loadStreakDates() {
        // Loading keeps the previous history as its value, so the timer and the page go on reading
        // the old rows during a reload.
        setState { copy(streakHistory = Loading(streakHistory())) }
        viewModelScope.launch(Dispatchers.Default) {
            // A missing DAO reads as no records, giving an empty history, a relapse count of 0 and
            // a best streak computed from -1.
            val list = streakDatesDb?.getAllStreakData() ?: listOf()
            // For example, an ended 3-day streak and a running one begun 1 day ago give a best
            // streak of 3 days.
            val now = DateTime.now().millis
            // A running streak (endTime 0) counts up to now; every ended streak is one relapse.
            val bestStreak = TimeConversionUtils.getDurationBreakdownInDays(
                list.maxOfOrNull { (if (it.endTime == 0L) now else it.endTime) - it.startTime } ?: -1
            ).trim()
            val relapsedCount = list.count { it.endTime != 0L }
            val achievementList = streakPageRepository.achievementPageItemList(list)
            val streakHistory = displayStreakList(list)
            setState {
                copy(
                    streakHistory = Success(streakHistory),
                    achievementList = achievementList,
                    bestStreak = bestStreak,
                    relapsedCount = relapsedCount
                )
            }
        }
    }

    /**
     * History rows, newest first as the DAO orders them; the month column shows on the first row of
     * each month, with that month's relapse count.
     */
    private suspend fun displayStreakList(list: List<StreakDatesItemModel>): List<DisplayStreakItemModel> {
        // Titles are keyed by lowercased identifier names, the form compared with each record's
        // type; a type with no match shows as its raw text.
        val typeTitles = streakPageRepository.relapsedTypePageItemList().associate { it.identifier.name.lowercase() to it.title }
        // A relapse counts toward the month its streak started in, so a streak that starts in one
        // month and ends in the next counts for the first.
        val relapsedInMonth = list.filter { it.endTime != 0L }
            .groupingBy { TimeConversionUtils.convertMillisToMMMyyyyFormat(it.startTime) }.eachCount()
        // For example, rows whose starts fall in months A, A, B show the month header on rows 0
        // and 2.
        return list.mapIndexed { index, item ->
            val month = TimeConversionUtils.convertMillisToMMMyyyyFormat(item.startTime)
            val isEnded = item.endTime != 0L
            // For the running record this is negative, but the fields that use it are filled only
            // for ended records.
            val duration = item.endTime - item.startTime
            DisplayStreakItemModel(
                streakDatesItemModel = item,
                isDateVisible = index == 0 || TimeConversionUtils.convertMillisToMMMyyyyFormat(list[index - 1].startTime) != month,
                displayMonth = TimeConversionUtils.convertMillisToMMMFormat(item.startTime),
                displayYear = TimeConversionUtils.convertMillisToyyyyFormat(item.startTime),
                totalRelapsedCountInMonth = "${relapsedInMonth[month] ?: 0} ${appCtx.getString(R.string.relapsed)}",
                selectedType = if (item.type == RelapsedTypePageItemIdentifiers.RELAPSED_TYPE_OTHER.name.lowercase()) item.freeText else typeTitles[item.type] ?: item.type,
                displayStartDate = TimeConversionUtils.convertMillisToDDMMMFormat(item.startTime),
                displayStartTime = TimeConversionUtils.convertMillisToHhMmAFormat(item.startTime),
                displayEndDate = if (isEnded) TimeConversionUtils.convertMillisToDDMMMFormat(item.endTime) else "",
                displayEndTime = if (isEnded) TimeConversionUtils.convertMillisToHhMmAFormat(item.endTime) else "",
                displayStreakDays = if (isEnded) TimeConversionUtils.getDurationBreakdownInDays(duration).trim() else "",
                displaySteakHoursMinutes = if (isEnded) TimeConversionUtils.getDurationBreakdownInHoursMinuteShort(duration).trim() else "",
            )
        }
    }
}
