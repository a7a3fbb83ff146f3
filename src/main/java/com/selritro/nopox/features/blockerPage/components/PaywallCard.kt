/*
 * Reads and writes the activity-scoped MainActivityViewModel. The premium flag it collects decides
 * whether anything is drawn. A tap only sets state on that same view model, so whatever observes
 * that state does the actual page opening.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksActivityViewModel
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.mainActivityPage.MainActivityState
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers
import com.selritro.nopox.theme.nopoXTypography

/**
 * Premium invitation card, inset by horizontalMargin on both sides. A tap opens the premium page
 * for the real-friend feature; premium users see nothing.
 */
@Composable
fun PaywallCard(horizontalMargin: Float) {
    // mavericksActivityViewModel returns the view model scoped to the host activity, so this card
    // shares state with that activity's other screens.
    val activityViewModel: MainActivityViewModel = mavericksActivityViewModel()
    // Collecting only isPremiumActive means the card recomposes when that flag changes, not on
    // other state updates.
    val isPremiumActive by activityViewModel.collectAsState(MainActivityState::isPremiumActive)
    // Returning here emits nothing, so for a premium user the list row has zero height. The view
    // model lookup above still runs on every composition.
    if (isPremiumActive) return

    // horizontalMargin goes straight to .dp without getDP, so callers must pass an already
    // converted value, as paywallCardItem does with getDP(18). The vertical getDP(8) is converted
    // here.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = horizontalMargin.dp,
                vertical = DisplayUnitConverterCompose.getDP(8).dp
            )
            .clickable {
                activityViewModel.setStateIsShowPremiumPage(true, PremiumFeatureIdentifiers.REAL_FRIEND)
            },
        shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp),
        backgroundColor = colorResource(id = R.color.history_card_bg),
    ) {
        Column(modifier = Modifier.padding(DisplayUnitConverterCompose.getDP(16).dp)) {
            Text(
                text = stringResource(R.string.premium_page_banner_title),
                color = colorResource(R.color.accent_color),
                style = nopoXTypography.h5.copy(fontWeight = FontWeight.Bold),
            )
            Text(
                text = stringResource(R.string.paywall_card_message),
                color = colorResource(R.color.sub_title_text_color),
                style = nopoXTypography.body1.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                    fontWeight = FontWeight.Medium
                ),
            )
        }
    }
}
