/*
 * Unbound property reference that reads premiumPlanDataList from a MainActivityState, named as
 * display plans.
 */
package com.selritro.nopox.features.premiumPage.components

import com.selritro.nopox.features.mainActivityPage.MainActivityState

internal val displayPlansProperty = MainActivityState::premiumPlanDataList
