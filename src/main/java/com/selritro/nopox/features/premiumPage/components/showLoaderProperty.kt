/*
 * Unbound property reference that reads showLoader from a given PremiumPageState.
 */
package com.selritro.nopox.features.premiumPage.components

import com.selritro.nopox.features.premiumPage.PremiumPageState

internal val showLoaderProperty = PremiumPageState::showLoader
