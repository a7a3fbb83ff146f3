/*
 * A no-argument callback that sends an info label for the page item, then toggles the item's title
 * in a shared observable list. The add-or-remove choice comes from the flag captured at
 * construction, not from the list's current contents.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.data.StopMePageItemModel

internal class InfoToggleAction(
    private val stopMePageItemModel: StopMePageItemModel,
    private val isInfoActive: Boolean,
    private val infoActiveList: SnapshotStateList<String>
) : Function0<Unit> {
    override fun invoke() {
        // Example: an identifier named STRICT gives the label info_strict.
        AmplitudeEventsUtil.amplitudeEventFocusModePage(
            "info_" + stopMePageItemModel.identifier.name.lowercase()
        )
        if (!isInfoActive) {
            infoActiveList.add(stopMePageItemModel.title)
        } else {
            // SnapshotStateList.remove drops only the first entry equal to the title.
            infoActiveList.remove(stopMePageItemModel.title)
        }
    }
}
