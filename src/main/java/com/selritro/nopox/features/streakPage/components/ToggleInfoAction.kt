/*
 * Click action that logs an info event for an item and toggles whether that item's title is in
 * infoActiveList.
 */
package com.selritro.nopox.features.streakPage.components

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.streakPage.data.RelapsedTypePageItemModel

class ToggleInfoAction(
    private val relapsedTypePageItemModel: RelapsedTypePageItemModel,
    private val isInfoActive: Boolean,
    private val infoActiveList: SnapshotStateList<String>
) : () -> Unit {

    override fun invoke() {
        // Formats the identifier as-is, without lowercasing.
        AmplitudeEventsUtil.amplitudeEventRelapsedTypePage("info_${relapsedTypePageItemModel.identifier}")
        // isInfoActive is fixed when the action is built, so the action toggles from that captured
        // value. Titles act as keys, so items with the same title share one info state.
        if (!isInfoActive) {
            infoActiveList.add(relapsedTypePageItemModel.title)
        } else
            infoActiveList.remove(relapsedTypePageItemModel.title)
    }
}
