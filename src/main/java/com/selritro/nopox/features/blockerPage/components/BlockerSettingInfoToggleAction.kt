/*
 * Toggles whether a setting's info text is shown. It logs an Amplitude event and updates the
 * shared list of identifiers whose info is open.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers

internal class BlockerSettingInfoToggleAction(
    private val isInfoActive: Boolean,
    private val settingPageItemModel: SettingPageItemModel,
    private val infoActiveList: SnapshotStateList<SettingPageItemIdentifiers>
) : () -> Unit {
    override fun invoke() {
        // isInfoActive is fixed at construction, so the toggle direction follows the state at the
        // time the handler was built. For DAILY_REPORT, the events are info_show_daily_report and
        // info_hide_daily_report.
        if (!isInfoActive) {
            AmplitudeEventsUtil.amplitudeEventBlockerPage(
                "info_show_" + settingPageItemModel.identifier.name.lowercase()
            )
            infoActiveList.add(settingPageItemModel.identifier)
        } else {
            AmplitudeEventsUtil.amplitudeEventBlockerPage(
                "info_hide_" + settingPageItemModel.identifier.name.lowercase()
            )
            infoActiveList.remove(settingPageItemModel.identifier)
        }
    }
}
