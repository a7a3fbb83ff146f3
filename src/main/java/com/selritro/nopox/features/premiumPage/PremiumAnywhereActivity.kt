/*
 * Shows the intro purchase screen as its own activity. On creation it reads an int extra saying
 * where it was opened from and logs an analytics event naming that source. It then clears both
 * premium notifications and sets Compose content. That content hands an activity-scoped
 * MainActivityViewModel to IntroPurchasePage, and closing the page finishes the activity.
 */
package com.selritro.nopox.features.premiumPage

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.airbnb.mvrx.compose.mavericksActivityViewModel
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.commons.utils.notificationUtils.NotificationDisplayUtils
import com.selritro.nopox.features.mainActivityPage.MainActivityState
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.premiumPage.components.IntroPurchasePage
import com.selritro.nopox.theme.NopoXTheme
import splitties.bundle.BundleSpec
import splitties.bundle.bundleOrDefault
import splitties.bundle.withExtras

class PremiumAnywhereActivity : ComponentActivity() {

    object ExtrasSpec : BundleSpec() {
        /**
         * When the extra is missing it reads as 0, which maps to OTHER.
         */
        var mOpenFromIdentifier: Int by bundleOrDefault( 0 )
    }

    enum class OpenFrom( val value: Int ) {
        OTHER( 0 ),
        SALE_END_SOON_NOTIFICATION( 1 ),
        FEATURE_PROMOTION_NOTIFICATION( 2 ),
        BW_PU_BANNER( 3 ),
        BW_CLOSE( 4 ),
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touches outside the activity's window finish it.
        setFinishOnTouchOutside(true)
        initOpenFromIdentifier()
        NotificationDisplayUtils.dismissPremiumSaleNotification()
        NotificationDisplayUtils.dismissPremiumFeatureNotification()
        initPageUi()
    }

    private fun initOpenFromIdentifier() {
        // An id of 3 gives the key "open_from_bw_pu_banner". An id with no matching entry leaves
        // only the prefix "open_from_".
        withExtras( ExtrasSpec ) {
            (OpenFrom.entries.find { it.value == mOpenFromIdentifier }?.name?.lowercase() ?: "")
                .also { AmplitudeEventsUtil.amplitudeEventIntroPremiumPage( amplitudeKey = "open_from_$it" ) }
        }
    }

    private fun initPageUi() {
        setContent {
            NopoXTheme {
                // The view model is scoped to this activity, so it is a separate instance from any
                // held by MainActivity.
                val viewModel: MainActivityViewModel = mavericksActivityViewModel<MainActivityViewModel, MainActivityState>()
                IntroPurchasePage( mainActivityViewModel = viewModel, onCloseClick = { finish() } )
            }
        }
    }
}
