/*
 * Handles the answer from a custom message page whose open state is the SettingPageItemModel held
 * in showCustomMessagePage. A false argument just closes the page by resetting the state to an
 * empty model, while a true one acts on the model's customMessage tag. Most tags write a number
 * through blockingEnableDisableAction under the model's first value key and then close the page.
 * The change and reset tags instead keep the page open and switch it to the set tag.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel

internal class CustomMessageToggleHandler(
    private val showCustomMessagePage: MutableState<SettingPageItemModel>,
    private val blockerPageViewModel: BlockerPageViewModel
) : (Boolean) -> Unit {

    override fun invoke(disableData: Boolean) {
        if (disableData) {
            when (showCustomMessagePage.value.customMessage) {
                "protection|disableForgotPassword" -> {
                    // The key is read from the state before the state is cleared, so the reset
                    // must come after this call.
                    blockerPageViewModel.blockingEnableDisableAction(
                        valueStoreKeyFirst = showCustomMessagePage.value.valueStoreKeyFirst,
                        numberValue = 0L,
                        requestActionTypeIdentifier = RequestActionTypeIdentifier.DISABLE
                    )
                    showCustomMessagePage.value = SettingPageItemModel()
                }
                "protection|touchId" -> {
                    // Touch ID is the one tag that enables its setting, writing 1 where the other
                    // branches write 0.
                    blockerPageViewModel.blockingEnableDisableAction(
                        valueStoreKeyFirst = showCustomMessagePage.value.valueStoreKeyFirst,
                        numberValue = 1L,
                        requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE
                    )
                    showCustomMessagePage.value = SettingPageItemModel()
                }
                "protection|change", "protection|reset" -> {
                    // The copy keeps the same keys and changes only the tag. Because
                    // protection|set is not matched above, the next confirmation with this model
                    // goes through the else branch.
                    showCustomMessagePage.value = showCustomMessagePage.value.copy(
                        customMessage = "protection|set"
                    )
                }
                else -> {
                    // Any other tag, including protection|set, disables the setting by writing 0
                    // and then closes the page.
                    blockerPageViewModel.blockingEnableDisableAction(
                        valueStoreKeyFirst = showCustomMessagePage.value.valueStoreKeyFirst,
                        numberValue = 0L,
                        requestActionTypeIdentifier = RequestActionTypeIdentifier.DISABLE
                    )
                    showCustomMessagePage.value = SettingPageItemModel()
                }
            }
        } else {
            showCustomMessagePage.value = SettingPageItemModel()
        }
    }

}
