/*
 * Reads the pending request counts from a blocker page state using indexing syntax.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.blockerPage.BlockerPageState

internal object PendingRequestCountsGetter {
    operator fun get(state: BlockerPageState) = state.pendingRequestCounts
}
