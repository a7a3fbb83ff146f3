/*
 * Draws a full-width, empty vertical gap sized by DisplayUnitConverterCompose.getDP(8), taken as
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
fun FeaturePurchasePageSmallSpacer(item: LazyItemScope) {
    // The 8 matches FeaturePurchasePageSecondSmallSpacer, so editing only this value makes the two
    // gaps unequal.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(DisplayUnitConverterCompose.getDP(8).dp)
    )
}
