/*
 * Adds a full-width empty row of fixed height at the top of the accessibility turn-on page's lazy
 * list.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

internal object AccessibilityTurnOnPageHeaderSpacer {

    /**
     * The operator invoke lets callers write AccessibilityTurnOnPageHeaderSpacer(scope) inside a
     * lazy-list item, and the Float from getDP(36) is wrapped as the Dp height.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        //Header space
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(Dp(DisplayUnitConverterCompose.getDP(36)))
        )
    }
}
