/*
 * Property reference that reads the premium feature identifiers from MainActivityState.
 */
package com.selritro.nopox.features.premiumPage.components

import com.selritro.nopox.features.mainActivityPage.MainActivityState

internal val FeaturePurchasePagePremiumFeatureIdentifiers = MainActivityState::premiumFeatureIdentifiers
