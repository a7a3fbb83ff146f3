/*
 * Holds a property reference to MainActivityState.premiumPlanDataList, so that field can be read
 * by reference.
 */
package com.selritro.nopox.features.premiumPage.components

import com.selritro.nopox.features.mainActivityPage.MainActivityState

internal val PremiumPlanDataListProperty = MainActivityState::premiumPlanDataList
