/*
 * Emits one SelectPlanCard per plan in displayPlans, in list order, giving every card the same
 * selected-plan MutableState. An empty list emits nothing.
 */
package com.selritro.nopox.features.premiumPage.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.selritro.nopox.features.premiumPage.data.PremiumPlanDataModel

internal class PlanCardsContent(
    private val displayPlans: State<List<PremiumPlanDataModel>>,
    private val selectedPlan: MutableState<PremiumPlanDataModel>
) {

    @Composable
    operator fun invoke() {

        displayPlans.value.forEach{ plan ->
            SelectPlanCard(planDataModel = plan, selectedPremiumPlan = selectedPlan)
        }

    }

}
