/*
 * Wraps checkAccountabilityPartner as a callback that takes only the setting item. The partner
 * type, both view models, the long-sentence and custom-message page states, the toast state,
 * context and activity are fixed when the instance is constructed.
 */
package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel

internal class AccountabilityPartnerSettingHandler(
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
        // The premium flag is taken from isPremiumActiveDelegate on each invocation, so the check
        // always sees the current value rather than the one present when the handler was created.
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
