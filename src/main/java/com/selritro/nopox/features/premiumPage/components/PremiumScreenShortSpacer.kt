/*
 * Draws an empty vertical gap sized by DisplayUnitConverterCompose.getDP(16), taken as dp.
 */
package com.selritro.nopox.features.premiumPage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

@Composable
fun PremiumScreenShortSpacer(item: LazyItemScope) {
    // Uses the same 16 as the IntroPlanCards spacers but omits fillMaxWidth, so the Spacer itself
    // has zero width.
    Spacer(
        modifier = Modifier.height(DisplayUnitConverterCompose.getDP(16).dp)
    )
}
