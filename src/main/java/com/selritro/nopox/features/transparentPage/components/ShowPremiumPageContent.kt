/*
 * Shows the purchase page for one premium feature, driven by two flags in the activity-scoped main
 * view model. On first composition it asks the view model to show the premium page for that
 * feature. Each recomposition then reads both flags and picks a branch.
 */
package com.selritro.nopox.features.transparentPage.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue

import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksActivityViewModel
import com.selritro.nopox.features.mainActivityPage.MainActivityState
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.premiumPage.components.FeaturePurchasePage
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers

import timber.log.Timber

@Composable
fun ShowPremiumPageContent(
    featureIdentifiers: PremiumFeatureIdentifiers,
    onBack: () -> Unit
) {
    val mainActivityViewModel: MainActivityViewModel = mavericksActivityViewModel()
    val isPremiumActive by mainActivityViewModel.collectAsState(MainActivityState::isPremiumActive)
    val isShowPremiumPage by mainActivityViewModel.collectAsState(MainActivityState::isShowPremiumPage)

    // Keyed on Unit, so the request runs once per entry into composition and not on every
    // recomposition.
    LaunchedEffect(Unit) {
        mainActivityViewModel.setStateIsShowPremiumPage(true, featureIdentifiers)
    }

    Timber.d("isPremiumActive,isShowPremiumPage==>>$isPremiumActive,$isShowPremiumPage")

    if (isShowPremiumPage && isPremiumActive) {
        Timber.d("bothActive==>>")
    } else if (isShowPremiumPage && !isPremiumActive) {
        Timber.d("isShowPremiumPage==>>")
        FeaturePurchasePage(mainActivityViewModel)
    } else {
        Timber.d("back==>>")
        // Runs whenever the page flag is off, straight from composition, so it repeats on each
        // recomposition that lands here.
        onBack()
    }

}
