/*
 * Handles a click on a premium app-list setting by passing the item to checkPremiumStatus, with a
 * SelectAppListAction as its takeAction. Opening the select-app page is left to that check rather
 * than done here.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context

import androidx.compose.runtime.MutableState

import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel

internal class BlockerSettingAppListPremiumAction(
    private val settingPageItemModel: SettingPageItemModel,
    private val isPremiumActive: Boolean,
    private val activityViewModel: MainActivityViewModel,
    private val context: Context,
    private val toast: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        checkPremiumStatus(
            settingPageItemModel, isPremiumActive, activityViewModel, context = context,
            toast = toast, takeAction = SelectAppListAction(activityViewModel, settingPageItemModel)
        )
    }
}
