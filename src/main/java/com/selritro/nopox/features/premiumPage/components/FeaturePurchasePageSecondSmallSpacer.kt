package com.selritro.nopox.features.premiumPage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

/**
 * Same gap as FeaturePurchasePageSmallSpacer, since both pass 8 to getDP. Changing only one makes the
 * two gaps differ.
 */
@Composable
fun FeaturePurchasePageSecondSmallSpacer(item: LazyItemScope) {
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(DisplayUnitConverterCompose.getDP(8).dp)
    )
}
