/*
 * Loads premium and banner eligibility values, then hands them to showBannerAd on the main
 * dispatcher.
 */
package com.selritro.nopox.features.blockerPage.utils

import android.accessibilityservice.AccessibilityService
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun initBannerAd(context: AccessibilityService) {
    // Promo ads are requested only when the premium number is exactly 0.
    val showPromoAd = (SwitchStatusValues.getIsPremiumActiveNumber() == 0L)
    val promoAdCount = SwitchStatusValues.getIsEligibleForBannerAdNumber()

    withContext(Dispatchers.Main) {
        showBannerAd(showPromoAd, promoAdCount, context)

    }
}
