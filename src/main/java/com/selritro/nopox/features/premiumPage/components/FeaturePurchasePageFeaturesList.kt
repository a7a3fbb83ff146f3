/*
 * Property reference that reads the app feature list from PremiumPageState.
 */
package com.selritro.nopox.features.premiumPage.components

import com.selritro.nopox.features.premiumPage.PremiumPageState

internal val FeaturePurchasePageFeaturesList = PremiumPageState::appFeatureList
