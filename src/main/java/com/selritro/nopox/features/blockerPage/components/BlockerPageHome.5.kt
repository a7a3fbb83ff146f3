package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers
import com.selritro.nopox.theme.nopoXTypography

@Composable
private fun PremiumOfferView(
    activityViewModel: MainActivityViewModel,
    lifetimePlanDiscountText: String
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                AmplitudeEventsUtil.amplitudeEventBlockerPage("claim_premium_offer_card")
                // The whole row is the tap target. The event is logged first, then the premium
                // page opens with PREVENT_UNINSTALL as the feature that led to it.
                activityViewModel.setStateIsShowPremiumPage(true, PremiumFeatureIdentifiers.PREVENT_UNINSTALL)
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.padding(
                horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                vertical = DisplayUnitConverterCompose.getDP(0).dp),
            contentAlignment = Alignment.Center
        ) {
            // FillBounds stretches the badge to exactly 110 by 80 whatever the drawable's aspect
            // ratio, so the overlaid text always sits on the same box.
            Image(
                painter = painterResource(R.drawable.bg_offer_card_percentage),
                contentDescription = null,
                modifier = Modifier
                    .height(DisplayUnitConverterCompose.getDP(80).dp)
                    .width(DisplayUnitConverterCompose.getDP(110).dp),
                contentScale = ContentScale.FillBounds
            )

            // The Box centres this over the badge. The 5 bottom padding nudges it slightly above
            // centre, and the line height (16) is below the font size (20), so a wrapped discount
            // text stays compact.
            Text(
                text = lifetimePlanDiscountText,
                modifier = Modifier.padding(bottom = DisplayUnitConverterCompose.getDP(5).dp),
                color = colorResource(R.color.premium_offer_card_percentage_text),
                style = nopoXTypography.body1.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(20).sp,
                    fontWeight = FontWeight.ExtraBold
                ),
                lineHeight = DisplayUnitConverterCompose.getSP(16).sp
            )
        }

        // weight(1f) gives this column all width left after the fixed 110-wide badge.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = stringResource(R.string.offer_card_text).uppercase(),
                modifier = Modifier.padding(
                    start = DisplayUnitConverterCompose.getDP(0).dp,
                    top = DisplayUnitConverterCompose.getDP(0).dp,
                    end = DisplayUnitConverterCompose.getDP(0).dp,
                    bottom = DisplayUnitConverterCompose.getDP(0).dp
                ),
                color = colorResource(R.color.white),
                style = nopoXTypography.body1.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = DisplayUnitConverterCompose.getSP(0).sp
                ),
                lineHeight = DisplayUnitConverterCompose.getSP(16).sp
            )

            Spacer(
                modifier = Modifier.size(DisplayUnitConverterCompose.getDP(4).dp)
            )

            // This pill looks like a button but has no click handler of its own. Taps fall through
            // to the row's handler.
            Box(
                modifier = Modifier
                    .background(
                        color = colorResource(R.color.premium_offer_card_percentage_text),
                        shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(12).dp)
                    )
                    .padding(
                        horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                        vertical = DisplayUnitConverterCompose.getDP(8).dp
                    )
            ) {
                Text(
                    text = stringResource(R.string.claim_offer).uppercase(),
                    color = colorResource(R.color.premium_offer_card_bg),
                    style = nopoXTypography.body1.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                        fontWeight = FontWeight.Bold
                    ),
                    lineHeight = DisplayUnitConverterCompose.getSP(16).sp,
                    modifier = Modifier.padding(vertical = DisplayUnitConverterCompose.getDP(0).dp)
                )
            }
        }
    }
}
