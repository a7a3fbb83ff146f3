/*
 * Places the plan cards in a two-column VerticalGrid as a single lazy-list item. It passes the
 * shared plan list and selection state to PlanCardsContent, which emits the cards as the grid's
 * children.
 */
package com.selritro.nopox.features.premiumPage.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selritro.nopox.commons.components.VerticalGrid
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.premiumPage.data.PremiumPlanDataModel

internal class PlanCardsGridItem(
    private val displayPlans: State<List<PremiumPlanDataModel>>,
    private val selectedPlan: MutableState<PremiumPlanDataModel>
) {

    @Composable
    operator fun LazyItemScope.invoke() {

        VerticalGrid(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = DisplayUnitConverterCompose.getDP(20).dp,
                    vertical = DisplayUnitConverterCompose.getDP(0).dp),
            columns = 2
        ) {

            // PlanCardsContent is built anew on each recomposition. It holds only the state
            // references, so current values are read when it is invoked.
            PlanCardsContent(displayPlans = displayPlans, selectedPlan = selectedPlan).invoke()

        }
    }
}
