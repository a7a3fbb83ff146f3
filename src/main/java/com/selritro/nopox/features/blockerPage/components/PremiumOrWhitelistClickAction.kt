/*
 * A click callback that gates the whitelist app picker behind premium. Without premium, it writes
 * an error message into shared toast state and asks the activity view model to show the premium
 * page, tagged with the whitelist feature identifier. With premium, it asks for the app selection
 * page for the whitelist list.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context

import androidx.compose.runtime.MutableState

import com.selritro.nopox.R
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers

internal class PremiumOrWhitelistClickAction(
    private val isPremiumActive: Boolean,
    private val toast: MutableState<String>,
    private val context: Context,
    private val activityViewModel: MainActivityViewModel
) : Function0<Unit> {
    override fun invoke() {
        if (!isPremiumActive) {
            // Assigning toast.value is what shows the message to anything observing that state.
            toast.value = context.getString(R.string.premium_feature_error)
            activityViewModel.setStateIsShowPremiumPage(
                true,
                PremiumFeatureIdentifiers.STOP_ME_CUSTOM_SCHEDULE_WHITELIST
            )
        } else {
            activityViewModel.setStateShowSelectAppPage(SelectedAppListIdentifier.WHITELIST_STOP_ME_APPS)
        }
    }
}
