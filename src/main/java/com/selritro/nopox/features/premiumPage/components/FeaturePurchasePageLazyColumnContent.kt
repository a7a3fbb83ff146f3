/*
 * Builds the premium purchase page as a lazy list from Compose state that the caller already
 * holds. It adds these rows in order: top bar, feature card, plan selector, an optional billing
 * note for the selected plan, and the pay button. Because the class is itself a function of
 * LazyListScope, an instance can be passed wherever a LazyColumn content lambda is expected. All
 * data is read from the State holders when invoke runs, so the caller keeps ownership of those
 * holders and of the selected-plan MutableState.
 */
package com.selritro.nopox.features.premiumPage.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.airbnb.mvrx.Async
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.premiumPage.PremiumPageViewModel
import com.selritro.nopox.features.premiumPage.data.AppFeaturePremiumPageItemModel
import com.selritro.nopox.features.premiumPage.data.PremiumPlanDataModel
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers

/**
 * The selected plan is a MutableState shared with the caller and the feature card, so the billing
 * note below follows whichever plan was chosen last.
 */
internal class FeaturePurchasePageLazyColumnContent(
    private val selectedPlan: MutableState<PremiumPlanDataModel>,
    private val mainActivityViewModel: MainActivityViewModel,
    private val introPremiumNewViewModel: PremiumPageViewModel,
    private val featuresList: State<Async<List<AppFeaturePremiumPageItemModel>>>,
    private val displayPlans: State<List<PremiumPlanDataModel>>,
    private val premiumFeatureIdentifiers: State<PremiumFeatureIdentifiers>
) : (LazyListScope) -> Unit {
    /**
     * Each item call adds one row, so the order of these calls is the order on screen.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        with(lazyColumn) {
            item {
                FeaturePurchaseTopBar()
            }

            // The box adds 16 horizontal and 0 vertical converted units of padding around the
            // feature card, anchored top-start.
            item {
                Box(
                    modifier = Modifier.padding(
                        horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                        vertical = DisplayUnitConverterCompose.getDP(0).dp
                    ), contentAlignment = Alignment.TopStart
                ) {
                    // Async's invoke returns the loaded value or null, so the card receives null
                    // until the feature list has a value.
                    PremiumFeatureCard(
                        featuresList.value.invoke(),
                        displayPlans.value,
                        selectedPlan,
                        mainActivityViewModel,
                        introPremiumNewViewModel,
                        premiumFeatureIdentifiers.value
                    )
                }
            }

            item {
                FeaturePurchasePlansSelection()
            }

            // The row is added only when the tag has text, so an empty or null tag adds no blank
            // line; the elvis fallback below only satisfies the nullable type.
            if (!selectedPlan.value.planBilledTag.isNullOrEmpty()) {
                item {
                    Text(
                        text = selectedPlan.value.planBilledTag ?: "",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = DisplayUnitConverterCompose.getDP(30).dp,
                                vertical = DisplayUnitConverterCompose.getDP(0).dp
                            ),
                        style = MaterialTheme.typography.h5.copy(
                            color = Color(0xFFFFFFFF), fontSize = DisplayUnitConverterCompose.getSP(14).sp,
                            fontWeight = FontWeight.Normal, textAlign = TextAlign.Center
                        )
                    )
                }
            }

            // The pay button is added last, so it always sits below the optional billing note.
            item {
                FeaturePurchasePayButton()
            }
        }
    }

}
