/*
 * Reads the pending request item list from a blocker page state using indexing syntax.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.blockerPage.BlockerPageState

internal object PendingRequestItemListGetter {
    operator fun get(state: BlockerPageState) = state.pendingRequestItemList
}
