/*
 * Exposes MainActivityState's selectedApp, a Kotlin Pair according to the getter descriptor,
 * through a private reflective object and an internal property reference.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.mainActivityPage.MainActivityState
import kotlin.jvm.internal.PropertyReference1Impl

private object SelectedAppReference : PropertyReference1Impl(
    MainActivityState::class.java,
    "selectedApp",
    "getSelectedApp()Lkotlin/Pair;",
    0,
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as MainActivityState).selectedApp
    }
}

/**
 * No type is written here, so the pair's element types come from the property's declaration.
 */
internal val selectedAppReference = MainActivityState::selectedApp
