/*
 * Clears the custom message page state by assigning a newly constructed default
 * SettingPageItemModel every time the action is invoked.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel

private class ResetCustomMessagePageAction(
    private val showCustomMessagePage: MutableState<SettingPageItemModel>
) : () -> Unit {
    override fun invoke() {
        showCustomMessagePage.value = SettingPageItemModel()
    }
}
