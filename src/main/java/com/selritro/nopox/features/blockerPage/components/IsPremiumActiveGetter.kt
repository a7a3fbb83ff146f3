/*
 * Property reference that reads isPremiumActive from a MainActivityState receiver.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.mainActivityPage.MainActivityState
import kotlin.jvm.internal.PropertyReference1Impl

internal object IsPremiumActiveGetter : PropertyReference1Impl(
    MainActivityState::class.java,
    "isPremiumActive",
    "isPremiumActive()Z",
    0
) {
    /**
     * A receiver that is null or not a MainActivityState makes the cast throw.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as MainActivityState).isPremiumActive
    }
}
