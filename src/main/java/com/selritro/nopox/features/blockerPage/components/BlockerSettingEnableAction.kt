/*
 * Turns a blocker setting on after checking the preconditions that some settings need. Identifiers
 * are tested in a fixed order. A failed precondition puts a localized message into the shared
 * toast state, and some settings open another page instead. Everything else is written through
 * blockingEnableDisableAction with value 1 and an ENABLE request type.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context

import androidx.compose.runtime.MutableState

import com.selritro.nopox.R
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.AppLockTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers

internal class BlockerSettingEnableAction(
    private val settingPageItemModel: SettingPageItemModel,
    private val showPuOnAlertPage: MutableState<Boolean>,
    private val currentAccountabilityPartner: Long,
    private val toast: MutableState<String>,
    private val context: Context,
    private val isAppLockSet: Long,
    private val showCustomMessagePage: MutableState<SettingPageItemModel>,
    private val blockerPageViewModel: BlockerPageViewModel
) : () -> Unit {
    override fun invoke() {
        // Prevent-uninstall is never enabled here; this only raises the flag that shows its alert
        // page.
        if (settingPageItemModel.identifier == SettingPageItemIdentifiers.PREVENT_UNINSTALL_SETTINGS) {
            showPuOnAlertPage.value = true
        } else if (settingPageItemModel.identifier == SettingPageItemIdentifiers.DAILY_REPORT
            && currentAccountabilityPartner != AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value
        ) {
            val message = context.getString(R.string.daily_report_real_friend_not_set_error)
            toast.value = message
        } else if (settingPageItemModel.identifier == SettingPageItemIdentifiers.TOUCH_ID) {
            if (isAppLockSet == AppLockTypeIdentifiers.OFF.value) {
                val message = context.getString(R.string.touch_id_app_lock_not_set_error)
                toast.value = message
            } else {
                // With an app lock set, Touch ID is not enabled directly. A copy of the item
                // carrying this customMessage is put into the page state instead.
                showCustomMessagePage.value =
                    settingPageItemModel.copy(
                        customMessage = "protection|touchId"
                    )
            }
        } else if (settingPageItemModel.identifier == SettingPageItemIdentifiers.DISABLE_FORGOT_PASSWORD &&
            isAppLockSet == AppLockTypeIdentifiers.OFF.value
        ) {
            val message =
                context.getString(R.string.disable_forgot_password_app_lock_not_set_error)
            toast.value = message
        } else {
            blockerPageViewModel.blockingEnableDisableAction(
                valueStoreKeyFirst = settingPageItemModel.valueStoreKeyFirst,
                1L,
                requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE
            )
            // Reaching this point with DAILY_REPORT means a real friend is set, so the report
            // message follows the enable call.
            if (settingPageItemModel.identifier == SettingPageItemIdentifiers.DAILY_REPORT) {
                val message = context.getString(R.string.report_email_sent_message)
                toast.value = message
            }
        }
    }
}
