/*
 * Click handler for one redirect app-type option: it records an analytics event named after the
 * option, then passes checkPremiumStatus a block that builds and runs
 * RedirectUrlAppTypeSelectAction with the same card, option pair and page state.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.RedirectUrlAppTypeIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import kotlin.Pair

class RedirectUrlAppTypeClickAction(
    private val appType: Pair<String, RedirectUrlAppTypeIdentifiers>,
    private val settingPageItemModel: SettingPageItemModel,
    private val isPremiumActive: Boolean,
    private val activityViewModel: MainActivityViewModel,
    private val context: Context,
    private val toast: MutableState<String>,
    private val showCustomMessagePage: MutableState<SettingPageItemModel>,
) : Function0<Unit> {
    override fun invoke() {
        // Uses the enum constant's name rather than the pair's string, so a constant X gives
        // "redirect_url_app_type_x".
        AmplitudeEventsUtil.amplitudeEventBlockerPage("redirect_url_app_type_${appType.second.name.lowercase()}")
        checkPremiumStatus(
            settingPageItemModel,
            isPremiumActive,
            activityViewModel,
            context = context,
            toast = toast
        ) {
            // The select action is created inside the block, so nothing is built unless the block
            // is invoked.
            RedirectUrlAppTypeSelectAction(
                showCustomMessagePage,
                settingPageItemModel,
                appType
            ).invoke()
        }
    }
}
