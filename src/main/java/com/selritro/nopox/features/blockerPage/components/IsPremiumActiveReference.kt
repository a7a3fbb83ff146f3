package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.mainActivityPage.MainActivityState
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Reference to MainActivityState.isPremiumActive, unlike most neighbours here, which read
 * BlockerPageState instead.
 */
private object IsPremiumActiveReference : PropertyReference1Impl(
    MainActivityState::class.java,
    "isPremiumActive",
    "isPremiumActive()Z",
    0,
) {
    override fun get(receiver: Any): Any? {
        return (receiver as MainActivityState).isPremiumActive
    }
}
