/*
 * Emits an empty square gap as a lazy list item. size gives width and height the same getDP(16)
 * value, and the LazyItemScope receiver limits use to item blocks.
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
fun LazyItemScope.SpacerBeforeLongSentenceCard() {
    Spacer(
        modifier = Modifier
            .size(DisplayUnitConverterCompose.getDP(16).dp)
    )
}
