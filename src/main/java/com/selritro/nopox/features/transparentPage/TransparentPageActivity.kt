/*
 * An activity that reads two ints from its intent extras through a BundleSpec, maps them to enum
 * entries and renders one Compose page over whatever is behind it. An unknown open identifier maps
 * to null, and the activity finishes at once. An unknown premium feature falls back to
 * PREVENT_UNINSTALL. The rating branch finishes after RatingPageHome hides itself through shared
 * state. The premium branch finishes on the first close after the premium page was shown.
 */
package com.selritro.nopox.features.transparentPage

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksActivityViewModel
import com.selritro.nopox.core.MyBaseActivity
import com.selritro.nopox.features.mainActivityPage.MainActivityState
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers
import com.selritro.nopox.features.ratingPage.RatingPageHome
import com.selritro.nopox.features.transparentPage.components.ShowPremiumPageContent
import com.selritro.nopox.features.transparentPage.identifiers.TransparentPageOpenIdentifiers
import com.selritro.nopox.theme.NopoXTheme
import splitties.bundle.BundleSpec
import splitties.bundle.bundleOrDefault
import splitties.bundle.withExtras

/**
 * Shows one page (TransparentPageOpenIdentifiers) in a transparent window over whatever is on screen, and
 * finishes when that page is closed.
 */
class TransparentPageActivity : MyBaseActivity() {

    /**
     * Missing extras fall back to the rating page and PREVENT_UNINSTALL.
     */
    object ExtrasSpec : BundleSpec() {
        var mOpenIdentifier: Int by bundleOrDefault(TransparentPageOpenIdentifiers.SHOW_RATING_PAGE.value)
        var mPremiumFeatureIdentifier: Int by bundleOrDefault(PremiumFeatureIdentifiers.PREVENT_UNINSTALL.value)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A touch outside the window's bounds finishes the activity, apart from the pages' own
        // close paths.
        setFinishOnTouchOutside(true)
        // For example, mOpenIdentifier 1 maps to SHOW_PREMIUM_PAGE, while 7 matches no entry and
        // becomes null.
        val (openIdentifier, premiumFeatureIdentifier) = withExtras(ExtrasSpec) {
            Pair(
                TransparentPageOpenIdentifiers.entries.find { it.value == mOpenIdentifier },
                PremiumFeatureIdentifiers.entries.find { it.value == mPremiumFeatureIdentifier }
                    ?: PremiumFeatureIdentifiers.PREVENT_UNINSTALL
            )
        }
        setContent {
            NopoXTheme {
                when (openIdentifier) {
                    TransparentPageOpenIdentifiers.SHOW_RATING_PAGE -> {
                        val mainActivityViewModel: MainActivityViewModel = mavericksActivityViewModel()
                        val blockScreenCount by mainActivityViewModel.collectAsState(MainActivityState::blockScreenCount)
                        // The state starts true. RatingPageHome sets it to false on close or on a
                        // star tap, and the next recomposition takes the finishing branch.
                        val isRatingPageShowState = remember { mutableStateOf(true) }
                        if (isRatingPageShowState.value) {
                            RatingPageHome(isRatingPageShowState, blockScreenCount)
                        } else {
                            // finish runs from an effect rather than during composition. The Unit
                            // key makes it run once.
                            LaunchedEffect(Unit) { finish() }
                        }
                    }

                    TransparentPageOpenIdentifiers.SHOW_PREMIUM_PAGE -> {
                        // ShowPremiumPageContent calls onBack whenever its page is not shown, also
                        // before its own effect first shows it: only a close after that finishes.
                        val mainActivityViewModel: MainActivityViewModel = mavericksActivityViewModel()
                        val isShowPremiumPage by mainActivityViewModel.collectAsState(MainActivityState::isShowPremiumPage)
                        val wasShown = remember { mutableStateOf(false) }
                        // This acts as a latch: once true it stays true, even after
                        // isShowPremiumPage falls back to false.
                        LaunchedEffect(isShowPremiumPage) { if (isShowPremiumPage) wasShown.value = true }
                        ShowPremiumPageContent(premiumFeatureIdentifier) { if (wasShown.value) finish() }
                    }

                    // An identifier that matched no page finishes right away, without drawing
                    // anything.
                    null -> LaunchedEffect(Unit) { finish() }
                }
            }
        }
    }
}
