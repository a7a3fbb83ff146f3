/*
 * Opens the FAQ list with a full-width blank gap, callable only inside a lazy list item block.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

@Composable
internal fun LazyItemScope.FaqPageTopSpacer() {
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(
                DisplayUnitConverterCompose
                    .getDP(16).dp
            )
    )
}
