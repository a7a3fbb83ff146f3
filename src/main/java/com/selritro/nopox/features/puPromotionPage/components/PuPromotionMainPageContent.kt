/*
 * Shows a full-screen dimmed overlay that opens with a promotion alert, then either closes the
 * host activity or cross-fades into the purchase page. PuPromotionMainPageContent owns two
 * remembered flags and hands them to ShowPuPromotionAlert. The alert's yes button sets
 * showPurchasePage, and its no button finishes the activity. Each choice is logged to Amplitude
 * before it takes effect.
 */
package com.selritro.nopox.features.puPromotionPage.components

import android.app.Activity
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.airbnb.mvrx.compose.mavericksActivityViewModel
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.NopoXAlertDialog
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.premiumPage.components.IntroPurchasePage
import com.selritro.nopox.theme.overlay_dark_60

@Composable
fun PuPromotionMainPageContent() {
    val mainActivityViewModel: MainActivityViewModel = mavericksActivityViewModel()
    // The composition must be hosted directly by an Activity context, otherwise this cast throws.
    val activity = (LocalContext.current as Activity)
    // The constant keys mean these flags live as long as this composition and are not saved across
    // recreation. The alert starts visible and the purchase page starts hidden.
    val showPuPromotionAlertPage = remember(1) {
        mutableStateOf(true)
    }
    val showPurchasePage = remember(2) {
        mutableStateOf(false)
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(overlay_dark_60),
        contentAlignment = Alignment.Center
    ) {
        // The alert and the purchase page sit in the same centered Box, so both can be drawn at
        // once, one over the other.
        ShowPuPromotionAlert(showPuPromotionAlertPage, activity = activity, showPurchasePage = showPurchasePage)
        Crossfade(targetState = showPurchasePage.value) {
            if(it){
                // Whenever IntroPurchasePage invokes its trailing lambda, the whole activity ends
                // rather than returning to the alert.
                IntroPurchasePage(mainActivityViewModel = mainActivityViewModel) {
                    activity.finish()
                }
            }
        }
    }
}

@Composable
fun ShowPuPromotionAlert(
    showPuPromotionAlertPage: MutableState<Boolean>,
    activity: Activity,
    showPurchasePage: MutableState<Boolean>
){
    Crossfade(targetState = showPuPromotionAlertPage.value) { show ->
        if(show){
            val puPromotionAlertTitle = stringResource(id = R.string.pu_promotion_alert_title)
            val puPromotionAlertMessage = stringResource(id = R.string.pu_promotion_alert_message)
            val yesButtonText = stringResource(id = R.string.yes)
            // The dialog receives the same state that drives this Crossfade. Yes only reveals the
            // purchase page and does not clear this flag itself.
            NopoXAlertDialog(
                icon = R.drawable.ic_lock,
                title = puPromotionAlertTitle,
                actionButton = yesButtonText,
                message = puPromotionAlertMessage,
                showAlertDialog = showPuPromotionAlertPage,
                isSubmitClick = {
                    AmplitudeEventsUtil.amplitudeEventPUPromotionPage("yes")
                    showPurchasePage.value = true
                },
                isNoClick = {
                    AmplitudeEventsUtil.amplitudeEventPUPromotionPage("no")
                    activity.finish()
                }
            )
        }
    }
}
