package com.selritro.nopox.features.premiumPage.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.selritro.nopox.features.premiumPage.data.PremiumPlanDataModel

// List item showing the premium banner for the first available plan.
internal class PremiumBannerItem(
    private val displayPlans: State<List<PremiumPlanDataModel>>
) {
    @Composable
    fun LazyItemScope.Content() {
        // firstOrNull yields null when the plan list is empty. Reading value here recomposes the
        // banner whenever the list changes.
        PremiumBannerView(displayPlans.value.firstOrNull())
    }
}
