/*
 * Unbound property reference that reads annualProductPackage from a given PremiumPageState.
 */
package com.selritro.nopox.features.premiumPage.components

import com.selritro.nopox.features.premiumPage.PremiumPageState

internal val annualProductPackageProperty = PremiumPageState::annualProductPackage
