/*
 * Runs the accountability-partner check for a tapped setting item, with the partner type fixed to
 * REAL_FRIEND instead of being supplied by the caller. The instance carries only the view models,
 * page and toast states, context and activity that the check needs.
 */
package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel

internal class RealFriendSettingHandler(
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
        // This handler's constructor takes no partner argument, so REAL_FRIEND.value is passed in
        // that position on every call. Premium status is read fresh from its State each time.
        checkAccountabilityPartner(
            AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value,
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
