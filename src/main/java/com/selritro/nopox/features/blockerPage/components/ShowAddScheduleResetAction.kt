/*
 * Replaces the add-schedule state with a freshly built default StopMeDurationItemModel, so
 * observers see a new value and any item in progress is discarded.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState

import com.selritro.nopox.database.stopMeDuration.StopMeDurationItemModel

internal class ShowAddScheduleResetAction(private val showAddScheduleStopMePage: MutableState<StopMeDurationItemModel>) :
    Function0<Unit> {
    override fun invoke() {
        showAddScheduleStopMePage.value = StopMeDurationItemModel()
    }
}
