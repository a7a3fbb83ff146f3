/*
 * Handles a setting switch change by reading the item's stored switchStatus, not the Boolean
 * argument. VPN_NOTIFICATION_HIDE only opens a store page. An off switch goes through
 * checkPremiumStatus with a BlockerSettingEnableAction, so turning it on reuses that action's
 * precondition checks. An on switch is turned off directly for Touch ID, through a custom message
 * page for forgot-password, and through checkAccountabilityPartner for all others.
 */
package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import android.content.Context

import androidx.compose.runtime.MutableState

import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.profilePage.utils.ProfilePageUtils

import timber.log.Timber

internal class BlockerSettingSwitchChangeAction(
    private val settingPageItemModel: SettingPageItemModel,
    private val context: Context,
    private val isPremiumActive: Boolean,
    private val activityViewModel: MainActivityViewModel,
    private val toast: MutableState<String>,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val showCustomMessagePage: MutableState<SettingPageItemModel>,
    private val currentAccountabilityPartner: Long,
    private val showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    private val activity: Activity,
    private val showPuOnAlertPage: MutableState<Boolean>,
    private val isAppLockSet: Long
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        Timber.d("${settingPageItemModel.identifier.name}==>>")
        // This check comes first, so this item never reaches the enable or disable paths, whatever
        // its switch status.
        if (settingPageItemModel.identifier == SettingPageItemIdentifiers.VPN_NOTIFICATION_HIDE) {
            ProfilePageUtils.openFocusXOnPlayStore(context)
        } else if (!settingPageItemModel.switchStatus) {
            // The enable action is built from the same captured values, so the toast and page
            // states it writes are the ones this handler shares.
            checkPremiumStatus(
                settingPageItemModel, isPremiumActive, activityViewModel,
                context = context, toast = toast, takeAction = BlockerSettingEnableAction(
                    settingPageItemModel, showPuOnAlertPage, currentAccountabilityPartner,
                    toast, context, isAppLockSet, showCustomMessagePage, blockerPageViewModel
                )
            )
        } else {
            when (settingPageItemModel.identifier) {
                // Touch ID turns off immediately with value 0 and a DISABLE request, whereas
                // turning it on goes through the custom message page.
                SettingPageItemIdentifiers.TOUCH_ID -> blockerPageViewModel.blockingEnableDisableAction(
                    valueStoreKeyFirst = settingPageItemModel.valueStoreKeyFirst,
                    0L,
                    requestActionTypeIdentifier = RequestActionTypeIdentifier.DISABLE
                )
                // Turning off forgot-password disabling writes no value here; it opens the custom
                // message page with this customMessage instead.
                SettingPageItemIdentifiers.DISABLE_FORGOT_PASSWORD -> showCustomMessagePage.value =
                    settingPageItemModel.copy(customMessage = "protection|disableForgotPassword")
                else -> {
                    checkAccountabilityPartner(
                        currentAccountabilityPartner, blockerPageViewModel,
                        settingPageItemModel, showTypeLongSentencePage,
                        showCustomMessagePage, context, isPremiumActive,
                        activity, activityViewModel, toast
                    )
                }
            }
        }
    }
}
