/*
 * Each invocation resets the custom message page state, replacing whatever item it held with a
 * fresh default SettingPageItemModel.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel

private class ResetCustomMessagePageActionOther(
    private val showCustomMessagePage: MutableState<SettingPageItemModel>
) : () -> Unit {
    override fun invoke() {
        showCustomMessagePage.value = SettingPageItemModel()
    }
}
