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
 * Gap item from getDP(16), the same value as IntroPlanCardsTopSpacer. Changing only one makes the
 * two gaps differ.
 */
@Composable
fun IntroPlanCardsBottomSpacer(item: LazyItemScope) {
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(DisplayUnitConverterCompose.getDP(16).dp)
    )
}
