/*
 * Draws a full-width, empty vertical gap sized by DisplayUnitConverterCompose.getDP(200), taken as
 * dp.
 */
package com.selritro.nopox.features.premiumPage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

@Composable
fun IntroPurchaseLargeSpacer(item: LazyItemScope) {
    // Passing 200 rather than a small value reserves a tall blank stretch, and fillMaxWidth makes
    // it span the parent's full width.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(DisplayUnitConverterCompose.getDP(200).dp)
    )
}
