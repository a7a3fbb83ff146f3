/*
 * Handles picking an app lock type, where the second element of the selection pair is the chosen
 * AppLockTypeIdentifiers entry. It logs an analytics event, then acts only when the choice differs
 * from the item's current numberValue. In that case checkPremiumStatus is given a takeAction that
 * either opens the custom message page with a tagged copy of the item or asks the user to sign in.
 * Results go out through showCustomMessagePage or activityViewModel; nothing is returned.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AppLockTypeIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel

internal class AppLockTypeSelectAction(
    private val selection: Pair<String, AppLockTypeIdentifiers>,
    private val settingPageItemModel: SettingPageItemModel,
    private val isPremiumActive: Boolean,
    private val activityViewModel: MainActivityViewModel,
    private val context: Context,
    private val toast: MutableState<String>,
    private val showCustomMessagePage: MutableState<SettingPageItemModel>
) : () -> Unit {
    override fun invoke() {
        // The event name comes from the lowercased enum name, so OFF logs "app_lock_type_off". It
        // runs before the equality check, so re-picking the active type is still logged.
        AmplitudeEventsUtil.amplitudeEventBlockerPage("app_lock_type_${selection.second.name.lowercase()}")
        // Picking the type that is already stored does nothing after the log.
        if (settingPageItemModel.numberValue != selection.second.value) {
            checkPremiumStatus(
                settingPageItemModel,
                isPremiumActive,
                activityViewModel,
                context = context,
                toast = toast,
                takeAction = {
                    if (selection.second.value == AppLockTypeIdentifiers.OFF.value) {
                        // The off copy keeps the old numberValue and only sets the message tag.
                        showCustomMessagePage.value =
                            settingPageItemModel.copy(customMessage = "protection|off")
                    } else if (FirebaseInstanceUtil.firebaseUser()?.uid.isNullOrEmpty()) {
                        // A null or empty uid means no signed-in user, so the sign-in page is
                        // shown and the item stays unchanged.
                        activityViewModel.setStateShowSignInPage(true)
                    } else {
                        // The tag is "protection|set" when the stored type is OFF and
                        // "protection|change" otherwise; both copies carry the new numberValue.
                        showCustomMessagePage.value = if (settingPageItemModel.numberValue == AppLockTypeIdentifiers.OFF.value) settingPageItemModel.copy(
                            customMessage = "protection|set",
                            numberValue = selection.second.value
                        )
                        else settingPageItemModel.copy(
                            customMessage = "protection|change",
                            numberValue = selection.second.value
                        )
                    }
                }
            )
        }
    }
}
