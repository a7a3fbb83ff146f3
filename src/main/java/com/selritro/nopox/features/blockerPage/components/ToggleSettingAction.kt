/*
 * Toggles a blocker setting switch. switchStatus is read as the state before the tap. Turning a
 * switch on passes through the premium gate first. Turning it off goes straight to
 * checkAccountabilityPartner. The constructor just carries every state holder and view model that
 * both downstream actions need.
 */
package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel

internal class ToggleSettingAction(
    private val settingPageItemModel: SettingPageItemModel,
    private val isPremiumActive: Boolean,
    private val activityViewModel: MainActivityViewModel,
    private val context: Context,
    private val toast: MutableState<String>,
    private val currentAccountabilityPartner: Long,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    private val showCustomMessagePage: MutableState<SettingPageItemModel>,
    private val activity: Activity
) : () -> Unit {
    override fun invoke() {
        // Turning a switch on goes through checkPremiumStatus first, and
        // BlockerSettingAccountabilityAction runs only from its takeAction callback.
        if (!settingPageItemModel.switchStatus) {
            // Arguments go to BlockerSettingAccountabilityAction in a different order than to
            // checkAccountabilityPartner below; activityViewModel comes first there, so match
            // positions when editing.
            checkPremiumStatus(
                settingPageItemModel,
                isPremiumActive,
                activityViewModel,
                context = context,
                toast = toast,
                takeAction = {
                    BlockerSettingAccountabilityAction(
                        activityViewModel,
                        currentAccountabilityPartner,
                        blockerPageViewModel,
                        settingPageItemModel,
                        showTypeLongSentencePage,
                        showCustomMessagePage,
                        context,
                        isPremiumActive,
                        activity,
                        toast
                    ).invoke()
                }
            )
        } else {
            // No checkPremiumStatus step on this path, so a switch that is already on can be
            // turned off whatever isPremiumActive holds.
            checkAccountabilityPartner(
                currentAccountabilityPartner,
                blockerPageViewModel,
                settingPageItemModel,
                showTypeLongSentencePage,
                showCustomMessagePage,
                context,
                isPremiumActive,
                activity,
                activityViewModel,
                toast
            )
        }
    }
}
