/*
 * Reloads the settings page item list through the view model, then switches to the main dispatcher
 * to publish the chosen item into Compose state so the custom message page shows it.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun setCustomMessagePage(
    blockerPageViewModel: BlockerPageViewModel,
    showCustomMessagePage: MutableState<SettingPageItemModel>,
    settingPageItemModel: SettingPageItemModel,
) {
    // Runs in the caller's coroutine context before any switch, so the reload comes before the UI
    // update.
    blockerPageViewModel.getSettingPageItemList()
    // Compose state is written on Main so the recomposition it triggers starts from the UI thread.
    withContext(Dispatchers.Main) {
        showCustomMessagePage.value = settingPageItemModel
    }
}
