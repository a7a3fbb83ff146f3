/*
 * Gives reflective read access to BlockerPageState's deviceBrand through a PropertyReference1Impl
 * whose JVM descriptor says the getter returns a DeviceBrandIdentifiers.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.blockerPage.BlockerPageState
import kotlin.jvm.internal.PropertyReference1Impl

private object DeviceBrandReference : PropertyReference1Impl(
    BlockerPageState::class.java,
    "deviceBrand",
    "getDeviceBrand()Lcom/selritro/nopox/features/blockerPage/identifiers/DeviceBrandIdentifiers;",
    0,
) {
    /**
     * Casts the untyped receiver, so passing any other state type throws.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as BlockerPageState).deviceBrand
    }
}
