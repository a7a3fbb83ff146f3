/*
 * Toggles a blocker setting switch using only checkAccountabilityPartner. The two branches differ
 * only in whether a premium gate comes first, and both pass identical arguments. switchStatus is
 * taken as the state before the tap. An off switch must pass checkPremiumStatus before
 * checkAccountabilityPartner runs. An on switch reaches it directly.
 */
package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel

/**
 * Unlike ToggleSettingAction, enabling here runs checkAccountabilityPartner rather than
 * BlockerSettingAccountabilityAction once checkPremiumStatus calls takeAction.
 */
internal class ToggleSettingAlternateAction(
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
    /**
     * Nothing is returned. All outcomes travel through the MutableState holders, the view models
     * and the Activity handed to checkAccountabilityPartner.
     */
    override fun invoke() {
        // Off to on: the premium check comes first, and the partner check runs only inside its
        // takeAction.
        if (!settingPageItemModel.switchStatus) {
            // If checkPremiumStatus never calls takeAction, the switch is not toggled at all from
            // this path.
            checkPremiumStatus(
                settingPageItemModel,
                isPremiumActive,
                activityViewModel,
                context = context,
                toast = toast,
                takeAction = {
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
            )
        } else {
            // Same call as inside takeAction above; any argument change must be made in both
            // places to keep on and off behaviour aligned.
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
