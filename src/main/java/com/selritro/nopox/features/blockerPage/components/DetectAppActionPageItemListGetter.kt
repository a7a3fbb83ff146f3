/*
 * Property reference that reads detectAppActionPageItemList from a BlockerPageState receiver.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.blockerPage.BlockerPageState
import kotlin.jvm.internal.PropertyReference1Impl

internal object DetectAppActionPageItemListGetter : PropertyReference1Impl(
    BlockerPageState::class.java,
    "detectAppActionPageItemList",
    "getDetectAppActionPageItemList()Ljava/util/List;",
    0
) {
    /**
     * A receiver that is null or not a BlockerPageState makes the cast throw.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as BlockerPageState).detectAppActionPageItemList
    }
}
