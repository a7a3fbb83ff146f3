/*
 * Adds the smaller full-width vertical gap to the partner request history list, callable only from
 * a lazy list item block.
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
internal fun LazyItemScope.PartnerRequestHistoryPageSmallSpacer() {
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(
                DisplayUnitConverterCompose
                    .getDP(8).dp
            )
    )
}
