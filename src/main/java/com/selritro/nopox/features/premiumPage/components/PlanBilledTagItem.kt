/*
 * Shows the billing tag of the currently selected plan as one centered white line of text inside a
 * lazy list. Because it reads the shared MutableState, choosing another plan updates this text.
 */
package com.selritro.nopox.features.premiumPage.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.premiumPage.data.PremiumPlanDataModel

internal class PlanBilledTagItem(
    private val selectedPlan: MutableState<PremiumPlanDataModel>
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // A null planBilledTag becomes an empty string, so the Text keeps its row but shows
        // nothing.
        val tag = selectedPlan.value.planBilledTag?:""
        // Starts from the theme's h5 style so its other attributes carry over, and overrides the
        // colour, size, weight and alignment.
        val style: TextStyle =  MaterialTheme.typography.h5.copy(
            color = Color.White,
            fontSize = DisplayUnitConverterCompose.getSP(14).sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
        Text(text = tag,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = DisplayUnitConverterCompose.getDP(30).dp,
                    vertical = DisplayUnitConverterCompose.getDP(0).dp),
            style = style)

    }

}
