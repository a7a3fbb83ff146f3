/*
 * Handles a click on the accountability setting. A user with no Firebase account is sent to the
 * sign-in page; otherwise every captured value is handed unchanged to checkAccountabilityPartner.
 * All inputs are fixed at construction, so the handler acts on the state that existed when it was
 * built.
 */
package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import android.content.Context

import androidx.compose.runtime.MutableState

import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel

internal class BlockerSettingAccountabilityAction(
    private val activityViewModel: MainActivityViewModel,
    private val currentAccountabilityPartner: Long,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val settingPageItemModel: SettingPageItemModel,
    private val showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    private val showCustomMessagePage: MutableState<SettingPageItemModel>,
    private val context: Context,
    private val isPremiumActive: Boolean,
    private val activity: Activity,
    private val toast: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val user = FirebaseInstanceUtil.firebaseUser()
        // A signed-in user is required before an accountability partner can be set
        if (user?.uid.isNullOrEmpty()) {
            activityViewModel.setStateShowSignInPage(true)
        } else {
            // These arguments are passed by position, so their order must match
            // checkAccountabilityPartner's parameter list.
            checkAccountabilityPartner(
                currentAccountabilityPartner, blockerPageViewModel, settingPageItemModel,
                showTypeLongSentencePage, showCustomMessagePage, context,
                isPremiumActive, activity, activityViewModel, toast
            )
        }
    }
}
