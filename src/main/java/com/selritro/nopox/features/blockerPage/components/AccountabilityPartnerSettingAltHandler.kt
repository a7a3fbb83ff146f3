/*
 * Adapts the accountability-partner check to a one-argument callback: each instance keeps the
 * partner type, view models, page and toast states, context and activity, and every invocation
 * passes them with the tapped setting item to checkAccountabilityPartner.
 */
package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel

internal class AccountabilityPartnerSettingAltHandler(
    private val currentAccountabilityPartner: Long,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    private val showCustomMessagePage: MutableState<SettingPageItemModel>,
    private val context: Context,
    private val activity: Activity,
    private val activityViewModel: MainActivityViewModel,
    private val toast: MutableState<String>,
    private val isPremiumActiveDelegate: State<Boolean>
) : (SettingPageItemModel) -> Unit {
    override fun invoke(settingItem: SettingPageItemModel) {
        // Premium status is read from its State at call time rather than when the handler is
        // built, so a change made after construction applies on the next tap without creating a
        // new handler.
        checkAccountabilityPartner(
            currentAccountabilityPartner,
            blockerPageViewModel,
            settingItem,
            showTypeLongSentencePage,
            showCustomMessagePage,
            context,
            isPremiumActiveDelegate.value,
            activity,
            activityViewModel,
            toast
        )
    }
}
