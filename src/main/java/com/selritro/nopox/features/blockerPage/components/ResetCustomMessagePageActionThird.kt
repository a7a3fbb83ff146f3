/*
 * A no-argument callback that overwrites the custom message page state with a new
 * SettingPageItemModel built from its defaults.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel

private class ResetCustomMessagePageActionThird(
    private val showCustomMessagePage: MutableState<SettingPageItemModel>
) : () -> Unit {
    override fun invoke() {
        showCustomMessagePage.value = SettingPageItemModel()
    }
}
