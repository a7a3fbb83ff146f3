/*
 * Handles a tap on the profile page's backup item. If numberValue is 0L, it logs an analytics
 * event, shows the premium error toast and may open the premium page. Any other value needs a
 * signed-in user before it backs up data and reloads the profile item list.
 */
package com.selritro.nopox.features.profilePage.components

import android.content.Context

import androidx.compose.runtime.MutableState

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.profilePage.ProfilePageViewModel
import com.selritro.nopox.features.profilePage.data.ProfilePageItemModel
import com.selritro.nopox.features.profilePage.utils.ProfilePageUtils

suspend fun backupProfileBackUp(
    profilePageItemModel: ProfilePageItemModel,
    toast: MutableState<String>,
    context: Context,
    activityViewModel: MainActivityViewModel,
    profilePageViewModel: ProfilePageViewModel,
) {


    // Only exactly 0L takes the premium path. Every other value, including a negative one, goes on
    // to the sign-in check.
    when (profilePageItemModel.numberValue) {
        0L -> {
            AmplitudeEventsUtil.amplitudeEventProfilePage(
                "backup_premium_show"
            )
            toast.value = context.getString(R.string.premium_feature_error)

            // Without identifiers the toast still appears, but no premium page opens.
            if (profilePageItemModel.premiumFeatureIdentifiers != null) {
                activityViewModel.setStateIsShowPremiumPage(
                    true, profilePageItemModel.premiumFeatureIdentifiers
                )
            }
        }
        else -> {
            when (FirebaseInstanceUtil.firebaseUser()?.uid) {
                // A missing user and an empty uid both count as signed out, so the sign-in page
                // opens instead of a backup.
                null, "" -> activityViewModel.setStateShowSignInPage(true)
                else -> {
                    ProfilePageUtils.backupDataAfterLogin()
                    // Runs after backupDataAfterLogin returns, so the list is fetched again after
                    // the backup step.
                    profilePageViewModel.getProfilePageItemList()
                }
            }
        }
    }
}
