/*
 * Renders one selectable tab for each list-type entry, reading and writing a shared MutableState
 * that holds the current list type. Each item pairs a display label with its identifier. A tab
 * counts as selected when its identifier equals the state's value, so writing the state recomposes
 * every tab that reads it.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.KeywordListTypeIdentifiers

class SelectListTypeItemContent (
    private val items: List<Pair<String, KeywordListTypeIdentifiers>>,
    private val selectedListTypeIdentifier: MutableState<KeywordListTypeIdentifiers>,
    private val customKeywordIdentifiers: CustomKeywordIdentifiers
) {
    // Shows one list type tab; clicking it logs the choice and selects that list type.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val selected = item.second == selectedListTypeIdentifier.value
        val text = item.first
        CardTabButton(
            selected,
            text
        ) {
            // The event is logged before the state write, and its name joins both identifier names
            // in lowercase.
            AmplitudeEventsUtil.amplitudeEventCustomKeywordDisplayPage("list_type_${customKeywordIdentifiers.name.lowercase()}_${item.second.name.lowercase()}")
            selectedListTypeIdentifier.value = item.second
        }
    }
}
