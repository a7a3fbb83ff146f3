/*
 * Unbound property reference that reads isPremiumActive from a given MainActivityState.
 */
package com.selritro.nopox.features.premiumPage.components

import com.selritro.nopox.features.mainActivityPage.MainActivityState

internal val isPremiumActiveProperty = MainActivityState::isPremiumActive
