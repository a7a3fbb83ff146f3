/*
 * Wraps one premium feature model so that a lazy list can render it as a single item through
 * PremiumFeatureItemView.
 */
package com.selritro.nopox.features.premiumPage.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.selritro.nopox.features.premiumPage.data.AppFeaturePremiumPageItemModel

// List item showing a single premium feature.
internal class PremiumFeatureItem(
    private val item: AppFeaturePremiumPageItemModel
) {
    @Composable
    fun LazyItemScope.Content() {
        // Passes the empty Modifier, so this item adds no size, padding or click behaviour of its
        // own.
        PremiumFeatureItemView(Modifier, item)
    }
}
