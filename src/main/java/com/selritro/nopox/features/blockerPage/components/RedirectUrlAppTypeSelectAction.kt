/*
 * Applies a redirect app type choice by publishing a copy of the item, with the selected value, to
 * showCustomMessagePage; the class is itself the click callback.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.RedirectUrlAppTypeIdentifiers

internal class RedirectUrlAppTypeSelectAction(
    private val showCustomMessagePage: MutableState<SettingPageItemModel>,
    private val settingPageItemModel: SettingPageItemModel,
    private val selection: Pair<String, RedirectUrlAppTypeIdentifiers>
) : () -> Unit {
    override fun invoke() {
        // Clear the page state before setting the selected type
        showCustomMessagePage.value = SettingPageItemModel()
        // The copy keeps every other field of the item and replaces only numberValue with the
        // enum's value.
        showCustomMessagePage.value =
            settingPageItemModel.copy(numberValue = selection.second.value)
    }
}
