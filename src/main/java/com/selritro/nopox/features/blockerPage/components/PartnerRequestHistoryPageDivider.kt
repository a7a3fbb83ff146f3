/*
 * Draws ProfilePageDivider inside a lazy list item with vertical padding only.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selritro.nopox.commons.components.ProfilePageDivider
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

@Composable
internal fun LazyItemScope.PartnerRequestHistoryPageDivider() {
    ProfilePageDivider(
        Modifier.padding(
            start = DisplayUnitConverterCompose
                .getDP(0).dp,
            top = DisplayUnitConverterCompose
                .getDP(20).dp,
            end = DisplayUnitConverterCompose
                .getDP(0).dp,
            bottom = DisplayUnitConverterCompose
                .getDP(16).dp
        )
    )
}
