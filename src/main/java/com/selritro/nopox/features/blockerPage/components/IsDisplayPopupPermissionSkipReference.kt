/*
 * Wraps BlockerPageState's isDisplayPopupPermissionSkip as a property reference; because the name
 * starts with "is", the getter keeps that name rather than taking a get prefix.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.blockerPage.BlockerPageState
import kotlin.jvm.internal.PropertyReference1Impl

private object IsDisplayPopupPermissionSkipReference : PropertyReference1Impl(
    BlockerPageState::class.java,
    "isDisplayPopupPermissionSkip",
    "isDisplayPopupPermissionSkip()Z",
    0,
) {
    /**
     * Throws if the receiver is not a BlockerPageState.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as BlockerPageState).isDisplayPopupPermissionSkip
    }
}
