/*
 * Draws a full-width, empty vertical gap; its height is whatever DisplayUnitConverterCompose.getDP
 * returns for 28, read as dp.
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
fun FeaturePurchasePageLargeSpacer(item: LazyItemScope) {
    // fillMaxWidth spans the parent's width, while the height alone sets how large the gap is.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(DisplayUnitConverterCompose.getDP(28).dp)
    )
}
