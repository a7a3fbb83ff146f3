/*
 * Lays out the premium plan cards as one row of equal-width columns, one per plan, in list order.
 * Each card stacks up to five auto-sized lines from the plan's display tags. Each line uses a base
 * text style built once per plan, varied by size, weight and colour. A missing tag becomes empty
 * text instead of dropping its line, except for the saving line.
 */
package com.selritro.nopox.features.premiumPage.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AutoSizeText
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose.getDP
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose.getSP
import com.selritro.nopox.features.premiumPage.data.PremiumPlanDataModel
import com.selritro.nopox.theme.nopoXTypography

/**
 * The premium tab's plans side by side, each with its tag, duration, price, per-month price and saving. The
 * tab's CONTINUE buys the lifetime plan, so these cards only show the plans. Nothing is drawn before the
 * plans are loaded.
 */
@Composable
fun PremiumPlanList(displayPlans: List<PremiumPlanDataModel>) {
    // Outer padding is getDP(16) on all sides, and cards sit getDP(8) apart, so the gap stays
    // fixed whatever the plan count.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = getDP(16).dp, vertical = getDP(16).dp),
        horizontalArrangement = Arrangement.spacedBy(getDP(8).dp),
    ) {
        // The base style is rebuilt for each plan, and every line below copies it. Editing it here
        // changes all lines of the card at once.
        displayPlans.forEach { plan ->
            val style = nopoXTypography.h5.copy(fontSize = getSP(16).sp, textAlign = TextAlign.Center)
            // weight(1f) gives every card an equal share of the row. With three plans, each gets a
            // third of the width left after the two getDP(8) gaps. Background comes before
            // padding, so the rounded card includes its inner padding.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .background(colorResource(R.color.premium_feature_card_card), RoundedCornerShape(getDP(10).dp))
                    .padding(horizontal = getDP(8).dp, vertical = getDP(12).dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A null tag is passed as empty text, so this line is still emitted for every
                // card.
                AutoSizeText(
                    plan.planBestValueTag ?: "",
                    style.copy(fontWeight = FontWeight.Medium),
                    color = colorResource(R.color.button_large_gradient_top_default),
                )
                // The two duration parts are joined with a space. For example, "12" and "Months"
                // give "12 Months", and two nulls give a single space.
                AutoSizeText(
                    "${plan.planDisplayDurationTag1 ?: ""} ${plan.planDisplayDurationTag2 ?: ""}",
                    style,
                    color = colorResource(R.color.sub_title_text_color),
                )
                // The price is the largest line, getSP(24) and semibold in white. The other lines
                // keep the base 16 or shrink to 12.
                AutoSizeText(
                    plan.planPriceTag ?: "",
                    style.copy(fontSize = getSP(24).sp, fontWeight = FontWeight.SemiBold),
                    color = Color.White,
                )
                AutoSizeText(
                    plan.perMonthPriceTag ?: "",
                    style.copy(fontSize = getSP(12).sp),
                    color = colorResource(R.color.sub_title_text_color),
                )
                // Only this line is left out when its tag is null or empty, so a card without a
                // discount is one line shorter than the others.
                if (!plan.discountPercentageTag.isNullOrEmpty()) {
                    // Shows the localized save label, a space, then the tag exactly as given. No
                    // percent sign or formatting is added here.
                    AutoSizeText(
                        "${stringResource(R.string.save)} ${plan.discountPercentageTag}",
                        style.copy(fontWeight = FontWeight.SemiBold),
                        color = colorResource(R.color.premium_green),
                    )
                }
            }
        }
    }
}
