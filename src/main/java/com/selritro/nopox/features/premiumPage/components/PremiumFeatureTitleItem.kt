/*
 * Shows PremiumFeatureTitleView with an empty Modifier, so this call adds no layout changes.
 */
package com.selritro.nopox.features.premiumPage.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun PremiumFeatureTitleItem(item: LazyItemScope) {
    PremiumFeatureTitleView(Modifier)
}
