/*
 * Produces a no-argument callback that, when invoked, puts the captured settings item into the
 * shared state that drives the custom message page.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel

internal class ShowCustomMessagePageAction(
    private val showCustomMessagePage: MutableState<SettingPageItemModel>,
    private val settingPageItemModel: SettingPageItemModel,
) : Function0<Unit> {
    /**
     * Assigns without reloading anything, unlike setCustomMessagePage.
     */
    override fun invoke() {
        showCustomMessagePage.value = settingPageItemModel
    }
}
