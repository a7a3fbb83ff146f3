package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.LottieLoadingView
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.mainActivityPage.utils.MainActivityUtils
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers

// Row with the premium crown (shown only to non-premium users) and the login button
@Composable
private fun PremiumIconLoginView(
    activityViewModel: MainActivityViewModel,
    modifier: Modifier,
    settingPageItemModel: SettingPageItemModel,
    isPremiumActive: Boolean
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                vertical = DisplayUnitConverterCompose.getDP(0).dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {

        if (!isPremiumActive) {
            LottieLoadingView(
                "twinkle_crown.json",
                Modifier
                    .size(DisplayUnitConverterCompose.getDP(40).dp)
                    .clickable {
                        AmplitudeEventsUtil.amplitudeEventBlockerPage("crown_icon")
                        // The crown opens the premium page tagged with the prevent-uninstall
                        // feature, not the login one.
                        activityViewModel.setStateIsShowPremiumPage(
                            true,
                            PremiumFeatureIdentifiers.PREVENT_UNINSTALL
                        )
                    },
                1f
            )
        }

        // The weighted spacer takes the leftover width, so the login button stays at the end of
        // the row even when the crown is hidden.
        Spacer(
            modifier = Modifier
                .weight(1f)
                .height(DisplayUnitConverterCompose.getDP(1).dp)
        )


        CardTabButton(
            settingPageItemModel,
            stringResource(R.string.login_tag),
            1, true
        ) {

            // The event is logged before branching, so every tap is counted whatever screen
            // follows.
            AmplitudeEventsUtil.amplitudeEventBlockerPage("login_button")
            // Non-premium users never reach sign-in from this button. Their tap opens the premium
            // page under the login identifier.
            if (!isPremiumActive) {
                activityViewModel.setStateIsShowPremiumPage(
                    true,
                    PremiumFeatureIdentifiers.LOGIN_NOW
                )
            } else {
                // A null user and an empty uid both count as signed out and open the sign-in page.
                // Premium users with a non-empty uid restart the main activity instead.
                if (FirebaseInstanceUtil.firebaseUser()?.uid.isNullOrEmpty()) {

                    activityViewModel.setStateShowSignInPage(true)
                } else {
                    MainActivityUtils.restartMainActivity()
                }
            }

        }
    }
}
