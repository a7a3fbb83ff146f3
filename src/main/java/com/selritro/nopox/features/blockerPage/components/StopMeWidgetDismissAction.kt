/*
 * Hides the stop-me page when invoked. If the app was opened through the stop-me widget flow, it
 * also resets that flow to MAIN. The hide happens at once on the caller's thread. The reset runs
 * in a coroutine on the IO dispatcher and updates both the activity view model's state and the
 * stored switch status. For any other flow, only the page is hidden.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.mainActivityPage.identifiers.OutSideAppOpenFlowIdentifiers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class StopMeWidgetDismissAction(
    private val showStopMePage: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val appOpenFlowIdentifiers: State<OutSideAppOpenFlowIdentifiers>,
    private val activityViewModel: MainActivityViewModel
) : () -> Unit {
    override fun invoke() {
        showStopMePage.value = false
        appOpenFlowIdentifiers.run {
            // The flow is read once, at invoke time. The launched coroutine is not awaited, so the
            // page closes before the reset finishes.
            if (this.value == OutSideAppOpenFlowIdentifiers.STOP_ME_WIDGET) coroutineScope.launch(Dispatchers.IO) {
                activityViewModel.setStateAppOpenFlowIdentifier(OutSideAppOpenFlowIdentifiers.MAIN)
                SwitchStatusValues.setOutSideAppOpenFlowIdentifierStatus(OutSideAppOpenFlowIdentifiers.MAIN)
            }
        }

    }
}
