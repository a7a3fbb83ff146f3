/*
 * Opens the long sentence message page after checkPremiumStatus, but only when the current
 * accountability partner is the long sentence type. The partner check applies to every item passed
 * in, not just one identifier. Otherwise a toast shows the matching error string.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.selritro.nopox.R
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel

internal class ShowLongSentenceAction(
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
                if (currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value) {
                    // The item is handed to the page unchanged.
                    showCustomMessagePage.value = settingPageItemModel
                } else {
                    // Nothing else changes on this path; only the toast is set.
                    toast.value = context.getString(R.string.long_sentence_message_set_error_not_ap_set)
                }
            }
        )
    }
}
