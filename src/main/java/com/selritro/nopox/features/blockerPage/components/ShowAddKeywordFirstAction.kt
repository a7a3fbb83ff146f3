/*
 * When invoked, sets the shared add-custom-keyword flag to true, and any Compose observer then
 * shows that page.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState

internal class ShowAddKeywordFirstAction(
    private val showAddCustomKeywordPage: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAddCustomKeywordPage.value = true
    }
}
