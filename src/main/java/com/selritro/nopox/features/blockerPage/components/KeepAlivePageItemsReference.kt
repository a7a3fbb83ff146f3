/*
 * Wraps BlockerPageState's keepAlivePageItems as a property reference whose descriptor shows it
 * yields a Mavericks Async value rather than the items themselves.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.blockerPage.BlockerPageState
import kotlin.jvm.internal.PropertyReference1Impl

private object KeepAlivePageItemsReference : PropertyReference1Impl(
    BlockerPageState::class.java,
    "keepAlivePageItems",
    "getKeepAlivePageItems()Lcom/airbnb/mvrx/Async;",
    0,
) {
    /**
     * Callers still have to unwrap the Async to tell loading, success and failure apart.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as BlockerPageState).keepAlivePageItems
    }
}
