/*
 * Handles a tap on the profile page's restore item and is built like the backup handler. If
 * numberValue is 0L, it logs an analytics event, shows the premium error toast and may open the
 * premium page. Other values need a signed-in user. For such a user it shows a progress bar while
 * restoreDataAfterLogin runs, then shows a success toast.
 */
package com.selritro.nopox.features.profilePage.components

import android.content.Context

import androidx.compose.runtime.MutableState

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.profilePage.data.ProfilePageItemModel
import com.selritro.nopox.features.profilePage.utils.ProfilePageUtils

suspend fun restoreProfileBackUp(
    profilePageItemModel: ProfilePageItemModel,
    toast: MutableState<String>,
    context: Context,
    activityViewModel: MainActivityViewModel,
    needToShowProgressBar: MutableState<Boolean>
) {


    // Only exactly 0L takes the premium path. Every other value goes on to the sign-in check.
    when (profilePageItemModel.numberValue) {
        0L -> {
            AmplitudeEventsUtil.amplitudeEventProfilePage(
                "restore_premium_show"
            )
            toast.value = context.getString(R.string.premium_feature_error)
            if (profilePageItemModel.premiumFeatureIdentifiers != null) {
                activityViewModel.setStateIsShowPremiumPage(
                    true, profilePageItemModel.premiumFeatureIdentifiers
                )
            }
        }
        else -> {
            when (FirebaseInstanceUtil.firebaseUser()?.uid) {
                // A null or empty uid opens the sign-in page, and no restore is attempted.
                null, "" -> activityViewModel.setStateShowSignInPage(true)
                else -> {
                    // The flag is raised before the call and cleared after it. If
                    // restoreDataAfterLogin throws, the following lines do not run, so the bar
                    // stays on screen and no toast is set.
                    needToShowProgressBar.value = true
                    ProfilePageUtils.restoreDataAfterLogin()
                    needToShowProgressBar.value = false
                    // The success text is set whenever restoreDataAfterLogin returns normally.
                    toast.value = context.getString(R.string.data_restore_successfully)
                }
            }
        }
    }
}
