/*
 * Holds two full-width spacer lambdas that can be used as lazy list items, a short one for the top
 * and a taller one for the bottom, stored once as values rather than built anew.
 */
package com.selritro.nopox.features.profilePage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

object PremiumFeaturesPageSpacers {
    /**
     * The 16 passes through DisplayUnitConverterCompose.getDP before becoming dp, so the final
     * height depends on that converter.
     */
    internal val listTopSpacer: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.fillMaxWidth().height(DisplayUnitConverterCompose.getDP(16).dp)) }
    /**
     * Uses the same conversion with 100, leaving room below the last item.
     */
    internal val listBottomSpacer: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.fillMaxWidth().height(DisplayUnitConverterCompose.getDP(100).dp)) }
}
