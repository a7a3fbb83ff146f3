/*
 * Wraps MainActivityState's lifetimePlanDiscountText as a property reference whose descriptor says
 * the getter returns a String.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.mainActivityPage.MainActivityState
import kotlin.jvm.internal.PropertyReference1Impl

private object LifetimePlanDiscountTextReference : PropertyReference1Impl(
    MainActivityState::class.java,
    "lifetimePlanDiscountText",
    "getLifetimePlanDiscountText()Ljava/lang/String;",
    0,
) {
    /**
     * Throws if the receiver is not a MainActivityState.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as MainActivityState).lifetimePlanDiscountText
    }
}
