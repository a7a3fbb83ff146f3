/*
 * Starts a stop-me session for the selected duration item. The work runs on the IO dispatcher
 * inside the given scope. If no session is active, it records the session count and stores the new
 * duration item through the view model. It then switches to the main thread to clear the selection
 * and go back. If a session is already running, it only sets a toast message.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.selritro.nopox.R
import com.selritro.nopox.database.stopMeDuration.StopMeDurationItemModel
import com.selritro.nopox.database.stopMeSessionCount.StopMeSessionCountValues
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class StopMeLaunchAction(
    private val coroutineScope: CoroutineScope,
    private val selectedStopMeItem: MutableState<StopMeDurationItemModel>,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val onBack: () -> Unit,
    private val toast: MutableState<String>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch(Dispatchers.IO) {
            // Only start a new session when none is running
            if (BlockerPageUtils.getActiveStopMeSession().first == 0L) {
                val countDuration = selectedStopMeItem.value.duration
                StopMeSessionCountValues.setStopMeSessionCount(
                    duration = countDuration
                )
                // The arguments are the duration in minutes and the end time as seconds since
                // midnight (10:00 plus 30 minutes gives 37800). They are followed by the selected
                // days, the start time and the start of today in epoch milliseconds.
                blockerPageViewModel.addStopMeCustomDurationItem(
                    selectedStopMeItem.value.duration,
                    DateTime.now().plusMinutes(selectedStopMeItem.value.duration.toInt()).secondOfDay.toLong(),
                    selectedStopMeItem.value.days,
                    selectedStopMeItem.value.startTime,
                    DateTime.now().withTimeAtStartOfDay().millis
                )
                withContext(Dispatchers.Main) {
                    // Replacing the selection with a default model clears it before the page
                    // closes.
                    selectedStopMeItem.value = StopMeDurationItemModel()
                    onBack()
                }
            } else {
                withContext(Dispatchers.Main) {
                    toast.value = context.getString(R.string.stop_me_session_running_error)
                }
            }
        }
    }
}
