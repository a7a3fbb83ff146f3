/*
 * Wraps BlockerPageState's hasDisplayPopupPermission as a property reference; the descriptor
 * ending in Z marks the getter as returning a primitive boolean.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.blockerPage.BlockerPageState
import kotlin.jvm.internal.PropertyReference1Impl

private object HasDisplayPopupPermissionReference : PropertyReference1Impl(
    BlockerPageState::class.java,
    "hasDisplayPopupPermission",
    "getHasDisplayPopupPermission()Z",
    0,
) {
    /**
     * The boolean comes back boxed as Any, as the untyped get signature requires.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as BlockerPageState).hasDisplayPopupPermission
    }
}
