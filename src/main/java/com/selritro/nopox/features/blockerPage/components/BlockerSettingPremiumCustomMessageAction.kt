package com.selritro.nopox.features.blockerPage.components

import android.content.Context

import androidx.compose.runtime.MutableState

import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel

/**
 * Click handler for the premium custom message setting. The custom message page opens only when
 * checkPremiumStatus succeeds, because ShowCustomMessagePageAction is passed to it as takeAction.
 */
internal class BlockerSettingPremiumCustomMessageAction(
    private val settingPageItemModel: SettingPageItemModel,
    private val isPremiumActive: Boolean,
    private val activityViewModel: MainActivityViewModel,
    private val context: Context,
    private val toast: MutableState<String>,
    private val showCustomMessagePage: MutableState<SettingPageItemModel>
) : () -> Unit {
    override fun invoke() {
        checkPremiumStatus(
            settingPageItemModel, isPremiumActive,
            activityViewModel, context = context,
            toast = toast, takeAction = ShowCustomMessagePageAction(
                showCustomMessagePage,
                settingPageItemModel
            )
        )
    }
}
