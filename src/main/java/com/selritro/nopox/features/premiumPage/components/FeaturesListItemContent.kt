/*
 * Renders the premium feature list as one lazy-list item. The class holds observed state for an
 * asynchronously loaded feature list and, when invoked inside a LazyItemScope, wraps the feature
 * card in a box padded horizontally only.
 */
package com.selritro.nopox.features.premiumPage.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.airbnb.mvrx.Async
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.premiumPage.data.AppFeaturePremiumPageItemModel

internal class FeaturesListItemContent(
    private val featuresList: State<Async<List<AppFeaturePremiumPageItemModel>>>
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        Box(
            modifier = Modifier.padding(
                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                vertical = DisplayUnitConverterCompose.getDP(0).dp
            ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Reading featuresList.value here ties this item's recomposition to that state. The
            // Async is unwrapped through its invoke operator, which may yield null.
            PremiumFeatureCard(featuresList = featuresList.value())
        }
    }

}
