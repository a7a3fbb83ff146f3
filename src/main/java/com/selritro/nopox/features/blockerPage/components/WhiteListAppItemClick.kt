/*
 * Handles a click on a whitelist app entry. Without premium, it sets the toast to the premium
 * error text and asks the activity view model to show the premium page for PREVENT_UNINSTALL. With
 * premium, it opens the menu and stores the clicked app as the selected one.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.selritro.nopox.R
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel

internal class WhiteListAppItemClick(
    private val isPremiumActive: Boolean,
    private val toast: MutableState<String>,
    private val context: Context,
    private val activityViewModel: MainActivityViewModel,
    private val expanded: MutableState<Boolean>,
    private val selectedDetectedApp: MutableState<DisplayAppsItemModel>,
    private val displayAppsItemModel: DisplayAppsItemModel,

) : () -> Unit {
    override fun invoke() {
        if (!isPremiumActive) {
            toast.value = context.getString(R.string.premium_feature_error)
            activityViewModel.setStateIsShowPremiumPage(
                true,
                PremiumFeatureIdentifiers.PREVENT_UNINSTALL
            )
            // Returning here means a click without premium never opens the menu or changes the
            // selected app.
            return
        }
        expanded.value = true
        selectedDetectedApp.value = displayAppsItemModel
    }



}
