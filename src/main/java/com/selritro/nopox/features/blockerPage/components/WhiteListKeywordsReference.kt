package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.blockerPage.BlockerPageState
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Reference to BlockerPageState.whiteListKeywords, read by casting the receiver to
 * BlockerPageState inside get().
 */
private object WhiteListKeywordsReference : PropertyReference1Impl(
    BlockerPageState::class.java,
    "whiteListKeywords",
    "getWhiteListKeywords()Ljava/util/List;",
    0,
) {
    override fun get(receiver: Any): Any? {
        return (receiver as BlockerPageState).whiteListKeywords
    }
}
