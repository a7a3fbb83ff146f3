package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.mainActivityPage.MainActivityState
import kotlin.reflect.KProperty1

/**
 * Property reference reading the premium flag from a MainActivityState.
 */
internal val isPremiumActiveReference: KProperty1<MainActivityState, Boolean> =
    MainActivityState::isPremiumActive
