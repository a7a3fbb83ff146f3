/*
 * Holds a property reference to PremiumPageState.introAppFeatureList, so that field can be read by
 * reference.
 */
package com.selritro.nopox.features.premiumPage.components

import com.selritro.nopox.features.premiumPage.PremiumPageState

internal val IntroAppFeatureListProperty = PremiumPageState::introAppFeatureList
