/*
 * Renders one row of a lazy list by taking the item at the given index and passing it to
 * StopMeScheduleItemView. It also passes the view model and the shared schedule selection states.
 * The MutableState holders are passed through unchanged, so the row reads and writes the same
 * days, start, end, duration and duration-page flag as its caller.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.StopMeSchedulePageItemModel

@Composable
private fun LazyItemScope.StopMeScheduleItemContent(
    index: Int,
    items: List<StopMeSchedulePageItemModel>,
    blockerPageViewModel: BlockerPageViewModel,
    selectedDays: MutableState<Int>,
    selectedStartTime: MutableState<Int>,
    selectedEndTime: MutableState<Int>,
    selectedDuration: MutableState<Int>,
    showScheduleDurationPage: MutableState<Boolean>,
) {
    // The index must lie within items, or this throws IndexOutOfBoundsException.
    val item = items[index]

    StopMeScheduleItemView(
        modifier = Modifier,
        stopMeSchedulePageItemModel = item,
        blockerPageViewModel = blockerPageViewModel,
        selectedDays = selectedDays,
        selectedStartTime = selectedStartTime,
        selectedEndTime = selectedEndTime,
        selectedDuration = selectedDuration,
        showScheduleDurationPage = showScheduleDurationPage,
    )
}
