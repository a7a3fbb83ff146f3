/*
 * Puts a square blank gap inside a lazy list item, callable only from an item block because of the
 * LazyItemScope receiver.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

@Composable
internal fun LazyItemScope.EnterLongSentencePageLargeSpacer() {
    // size sets width and height together, so the gap is 24 by 24 after getDP.
    Spacer(
        Modifier.size(DisplayUnitConverterCompose.getDP(24).dp)
    )
}
