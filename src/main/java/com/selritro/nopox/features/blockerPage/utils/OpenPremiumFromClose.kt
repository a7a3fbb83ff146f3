/*
 * Logs a close_premium_show block-window analytics event, then opens the premium activity with the
 * BW_CLOSE origin.
 */
package com.selritro.nopox.features.blockerPage.utils

import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.premiumPage.PremiumAnywhereActivity
import com.selritro.nopox.features.premiumPage.utils.PremiumPageUtils

fun openPremiumFromClose() {
    AmplitudeEventsUtil.amplitudeEventBlockWindowPage("close_premium_show")
    PremiumPageUtils.openPremiumAnywhereActivity(PremiumAnywhereActivity.OpenFrom.BW_CLOSE)
}
