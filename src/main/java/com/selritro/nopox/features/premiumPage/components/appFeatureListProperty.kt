/*
 * Unbound property reference that reads appFeatureList from a given PremiumPageState.
 */
package com.selritro.nopox.features.premiumPage.components

import com.selritro.nopox.features.premiumPage.PremiumPageState

internal val appFeatureListProperty = PremiumPageState::appFeatureList
