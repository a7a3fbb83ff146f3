package com.selritro.nopox.features.streakPage

import clock.CurrentTime
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelFactory
import com.airbnb.mvrx.ViewModelContext
import database.DatabaseProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import streak.StreakState
import streakdata.StreakPageRepository
import streakdb.StreakDatesDb
import java.util.Timer
import kotlin.concurrent.scheduleAtFixedRate

class StreakPageViewModel(
    initialState: StreakState,
    private val streakDatesDb: StreakDatesDb?,
    private val streakPageRepository: StreakPageRepository,
) : MavericksViewModel<StreakState>(initialState) {

    /**
     * Kept so onCleared can cancel it, and null until initializeStreakTimer runs.
     */
    var streakTimer: Timer?=null

    init {
        loadStreakState()
        initializeStreakTimer()
        loadStreak()
        loadStreakDates()
    }

    private fun initializeStreakTimer() {
        // This guard stops a second timer thread from being scheduled if the method runs again.
        if (streakTimer == null) {
            val timer = Timer("streakRunning")
            // Refreshes the running streak once per second
            timer.scheduleAtFixedRate(0, 1000) {
                // Mavericks accepts setState from any thread, so the timer thread can update state
                // directly.
                setState { copy(currentTimeMillis = System.currentTimeMillis()) }
            }
            streakTimer = timer
        }
    }

    /**
     * By default this records the current time with a zero streak length and an empty type and
     * text.
     */
    fun saveStreakEntry(createdOn: Long = CurrentTime().millis, streakMillis: Long = 0,
                        type:String="", freeText:String=""){
        viewModelScope.launch(Dispatchers.Default){
            streakPageRepository.saveStreakEntry(
                streakMillis = streakMillis,
                createdOn = createdOn,
                type = type,
                freeText = freeText
            )
        }
    }

    companion object : MavericksViewModelFactory<StreakPageViewModel, StreakState> {

        override fun initialState(viewModelContext: ViewModelContext) = null

        override fun create(
            viewModelContext: ViewModelContext,
            state: StreakState
        ): StreakPageViewModel {
            return StreakPageViewModel(
                initialState = state,
                streakDatesDb = DatabaseProvider.getDatabase().streakDatesDb(),
                streakPageRepository = StreakPageRepository()
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Without this cancel, the timer thread keeps ticking after the view model is gone.
        streakTimer?.cancel()
    }

    private fun loadStreakState() {
        suspend { streakPageRepository.getStreakState() }.execute(Dispatchers.Default) { this }
    }



    fun loadStreak() {
        suspend { streakPageRepository.getStreak() }.execute(Dispatchers.Default) { this }
    }

    fun loadStreakDates() {
        viewModelScope.launch(Dispatchers.Default) {
            streakDatesDb?.getAllStreakDates()
        }
    }
}
