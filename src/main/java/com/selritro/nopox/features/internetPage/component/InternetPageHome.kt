/*
 * Lays out a full-screen column of fixed items, one of which is an orange button that logs an
 * analytics event and launches the intent from InternetPageUtils.settingPageIntent(). When that
 * activity returns, the launcher callback calls InternetPageUtils.isOnline() and either writes an
 * error text into the snackbar state or logs a success event. That state is the only link between
 * the callback and ShowSnackbar.
 */
package com.selritro.nopox.features.internetPage.component

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.airbnb.mvrx.compose.mavericksActivityViewModel
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.internetPage.utils.InternetPageUtils
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.theme.nopoxBG

@Composable
fun InternetPageHome() {
    // The constant key makes this behave like a plain remember, so the state lives across
    // recompositions. It is written only by the launcher callback and read by ShowSnackbar.
    val snackBarMessage = remember(1) { mutableStateOf("") }
    val context = LocalContext.current
    val viewmodel: MainActivityViewModel = mavericksActivityViewModel()

    // The callback ignores the result code and data and re-checks connectivity on every return
    // from the launched activity.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()){
        if (!InternetPageUtils.isOnline()) {
            snackBarMessage.value = context.getString(R.string.no_internet_error_message)
        }else {
            AmplitudeEventsUtil.amplitudeEventTurnOnInternNetPage(screenValue = "internet_on_success")
        }
    }

    Box(
        modifier = Modifier
            .background(nopoxBG)
            .fillMaxSize()
    ) {
        LazyColumn(horizontalAlignment = Alignment.CenterHorizontally) {
            // The item order here sets the vertical order on screen: spacers, animation, message,
            // button, then the bottom spacer.
            item(content = InternetPageHomeLambdas.topSpacer)
            item(content = InternetPageHomeLambdas.noInternetAnimation)
            item(content = InternetPageHomeLambdas.animationBottomSpacer)
            item(content = InternetPageHomeLambdas.noInternetMessage)
            item(content = InternetPageHomeLambdas.messageBottomSpacer)
            item {
                OrangeActionButton(
                    modifier = Modifier
                        .padding(DisplayUnitConverterCompose.getDP(26).dp)
                        .clickable {
                            // Logged before launch, so a "turn_on" event is recorded even if the
                            // settings screen is left without change.
                            AmplitudeEventsUtil.amplitudeEventTurnOnInternNetPage(screenValue = "turn_on")
                            launcher.launch(InternetPageUtils.settingPageIntent())
                        },
                    text = stringResource(id = R.string.turn_on),
                )
            }
            item(content = InternetPageHomeLambdas.bottomSpacer)
        }

        // Declared after the LazyColumn inside the Box, so it is drawn on top of the list.
        ShowSnackbar(message = snackBarMessage)
    }
}
