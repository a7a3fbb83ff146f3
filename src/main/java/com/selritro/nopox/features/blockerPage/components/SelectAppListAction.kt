/*
 * Opens the select-app page for the list whose identifier value equals the setting item's
 * valueStoreKeyFirst.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel

internal class SelectAppListAction(
    private val activityViewModel: MainActivityViewModel,
    private val settingPageItemModel: SettingPageItemModel
) : () -> Unit {
    override fun invoke() {
        val selectedAppListIdentifier =
            SelectedAppListIdentifier.values().firstOrNull {
                it.value == settingPageItemModel.valueStoreKeyFirst
            }
        activityViewModel.setStateShowSelectAppPage(selectedAppListIdentifier)
    }
}
