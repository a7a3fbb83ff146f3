/*
 * Builds a click handler that logs an analytics event and removes one keyword from a
 * Compose-observed list, so observers recompose without it.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers

// Removes the keyword from the pending bulk list, if it is still there
fun BulkRemoveKeywordAction(
    keywordList: SnapshotStateList<String>,
    keyword: String,
    customKeywordIdentifiers: CustomKeywordIdentifiers
): () -> Unit = {
    if (keywordList.contains(keyword)) {
        AmplitudeEventsUtil.amplitudeEventAddCustomKeywordPage("bulk_remove_" + customKeywordIdentifiers.name.lowercase())
        // remove drops only the first match, so duplicates need one tap each.
        keywordList.remove(keyword)
    }
}
