/*
 * Exposes BlockerPageState's blockListKeywords as a property reference in two forms: a private
 * object that reads the property by casting its receiver, and a typed KProperty1 value for callers
 * in the module.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.blockerPage.BlockerPageState
import kotlin.jvm.internal.PropertyReference1Impl
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import kotlin.reflect.KProperty1

private object BlockListKeywordsReference : PropertyReference1Impl(
    BlockerPageState::class.java,
    "blockListKeywords",
    "getBlockListKeywords()Ljava/util/List;",
    0,
) {
    /**
     * Fails with a cast error when the receiver is null or is not a BlockerPageState.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as BlockerPageState).blockListKeywords
    }
}

/**
 * The list type is nullable, so anything reading through this reference must handle a state with
 * no list at all.
 */
internal val blockListKeywordsReference: KProperty1<BlockerPageState, List<SelectedKeywordItemModel>?> =
    BlockerPageState::blockListKeywords
