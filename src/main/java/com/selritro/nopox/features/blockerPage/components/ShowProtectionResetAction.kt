/*
 * Opens the custom-message page for this card by publishing a copy whose customMessage is a fixed
 * marker string. The model passed in is left unchanged.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel

class ShowProtectionResetAction(
    private val showCustomMessagePage: MutableState<SettingPageItemModel>,
    private val settingPageItemModel: SettingPageItemModel,
): Function0<Unit> {
    override fun invoke() {
        showCustomMessagePage.value = settingPageItemModel.copy(customMessage = "protection|reset")
    }
}
