/*
 * Decides whether the block page shows the premium banner, and sets a tap on it to log an event,
 * close the block window and open the premium page.
 */
package com.selritro.nopox.features.blockerPage.utils

import androidx.core.view.isVisible
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.premiumPage.PremiumAnywhereActivity
import com.selritro.nopox.features.premiumPage.utils.PremiumPageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showPuPromotionBanner() {
    val isRatedAlready = SwitchStatusValues.getRatingGivenStatus()
    // Premium status is stored as a number, and any non-zero value counts as active.
    val isPremiumActive = SwitchStatusValues.getIsPremiumActiveNumber() != 0L
    withContext(Dispatchers.Main) {
        // The banner shows only for a user who has rated and is not premium; for example, a user
        // who has rated but is premium sees no banner.
        PornBlockPage.imgPuBanner?.isVisible = !isPremiumActive && isRatedAlready
        PornBlockPage.imgPuBanner?.setOnClickListener {
            AmplitudeEventsUtil.amplitudeEventBlockWindowPage("pu_banner")
            PornBlockPage.removeBlockWindow()
            PremiumPageUtils.openPremiumAnywhereActivity(PremiumAnywhereActivity.OpenFrom.BW_PU_BANNER)
        }
    }
}
