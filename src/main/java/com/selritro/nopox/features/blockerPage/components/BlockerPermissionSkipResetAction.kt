/*
 * Resets the skip flag of a permission prompt when invoked, choosing the flag from the setting
 * item's identifier and always writing false to it through BlockerPageViewModel.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers

import timber.log.Timber

internal class BlockerPermissionSkipResetAction(
    private val settingPageItemModel: SettingPageItemModel,
    private val blockerPageViewModel: BlockerPageViewModel
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        Timber.d("${settingPageItemModel.identifier.name}==>>")
        // Only DISPLAY_POPUP_WINDOW_PERMISSION resets the popup skip flag; every other identifier
        // falls through to the accessibility skip flag.
        if (settingPageItemModel.identifier == SettingPageItemIdentifiers.DISPLAY_POPUP_WINDOW_PERMISSION) {
            blockerPageViewModel.setStateIsDisplayPopupPermissionSkip(false)
        } else {
            blockerPageViewModel.setStateIsAccessibilityPermissionSkip(
                false
            )
        }
    }
}
