/*
 * Emits a square getDP(8) gap as a lazy list item, the same size as SpacerSmallBeforeLongSentence.
 * Because it is a separate function, resizing one leaves the other unchanged.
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
fun LazyItemScope.SpacerSmallBeforeLongSentenceCard() {
    Spacer(
        modifier = Modifier
            .size(DisplayUnitConverterCompose.getDP(8).dp)
    )
}
