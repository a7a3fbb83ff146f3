/*
 * Immutable Mavericks state for the premium page. It holds async loads of the annual package, both
 * feature lists and the display plans, each Uninitialized by default, plus a loader flag.
 */
package com.selritro.nopox.features.premiumPage

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.Uninitialized
import com.selritro.nopox.features.premiumPage.data.AppFeaturePremiumPageItemModel
import com.selritro.nopox.features.premiumPage.data.PremiumPlanDataModel

data class PremiumPageState(
    val annualProductPackage: Async<Package> = Uninitialized,
    val appFeatureList: Async<List<AppFeaturePremiumPageItemModel>> = Uninitialized,
    val introAppFeatureList: Async<List<AppFeaturePremiumPageItemModel>> = Uninitialized,
    val showLoader: Boolean = false,
    val displayPlans: Async<List<PremiumPlanDataModel>> = Uninitialized,
) : MavericksState
