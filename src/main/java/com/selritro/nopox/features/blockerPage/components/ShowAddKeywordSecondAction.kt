/*
 * Each call writes true to the add-custom-keyword state, so a Compose view reading it opens the
 * page.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState

internal class ShowAddKeywordSecondAction(
    private val showAddCustomKeywordPage: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAddCustomKeywordPage.value = true
    }

}
