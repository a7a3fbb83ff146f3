/*
 * Exposes MainActivityState's isPremiumActive, not a blocker page field, both as a private
 * reflective object and as a typed KProperty1 value that callers can pass wherever a property
 * selector is needed.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.mainActivityPage.MainActivityState
import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.reflect.KProperty1

private object IsPremiumActiveReference : PropertyReference1Impl(
    MainActivityState::class.java,
    "isPremiumActive",
    "isPremiumActive()Z",
    0,
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as MainActivityState).isPremiumActive
    }
}

/**
 * Typed as a non-null Boolean, unlike the nullable keyword list references.
 */
internal val isPremiumActiveReference: KProperty1<MainActivityState, Boolean> =
    MainActivityState::isPremiumActive
