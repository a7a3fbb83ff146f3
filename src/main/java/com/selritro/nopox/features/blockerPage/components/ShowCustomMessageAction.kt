/*
 * Opens the custom message page for a setting item, but only through checkPremiumStatus's
 * takeAction. The time delay custom duration item has an extra rule: the current accountability
 * partner must be the time delay type, otherwise a toast explains why nothing opened. Every other
 * item opens unchanged.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.selritro.nopox.R
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel

internal class ShowCustomMessageAction(
    private val settingPageItemModel: SettingPageItemModel,
    private val isPremiumActive: Boolean,
    private val activityViewModel: MainActivityViewModel,
    private val context: Context,
    private val toast: MutableState<String>,
    private val currentAccountabilityPartner: Long,
    private val showCustomMessagePage: MutableState<SettingPageItemModel>
) : () -> Unit {
    override fun invoke() {
        checkPremiumStatus(
            settingPageItemModel,
            isPremiumActive,
            activityViewModel,
            context = context,
            toast = toast,
            takeAction = {
                if (settingPageItemModel.identifier == SettingPageItemIdentifiers.TIME_DELAY_CUSTOM_DURATION) {
                    // currentAccountabilityPartner is a Long compared against the enum's value, so
                    // it must hold the same numeric code the enum uses.
                    if (currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value) {
                        // The page gets the item as is, with no copy or changed fields.
                        showCustomMessagePage.value = settingPageItemModel
                    } else {
                        // Writing toast.value is how the error reaches the UI; the page state is
                        // left untouched.
                        toast.value = context.getString(R.string.time_delay_duration_set_error_not_ap_set)
                    }
                } else {
                    showCustomMessagePage.value = settingPageItemModel
                }
            }
        )
    }
}
