/*
 * Shows a full-screen page asking the user to grant the draw-over-other-apps permission through
 * the Xiaomi settings intent from BlockerPageUtils. Turn on logs an analytics event, opens that
 * screen for a result and shows a hint toast. On return, the result callback rechecks the
 * permission and passes a success or retry text to displayMessage. Separately, a coroutine runs
 * the same check every second and restarts the main activity once it passes, while Skip sets a
 * flag in the view model instead.
 */
package com.selritro.nopox.features.blockerPage.components

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.features.mainActivityPage.utils.MainActivityUtils
import com.selritro.nopox.theme.nopoXTypography
import com.selritro.nopox.theme.nopoxBG
import kotlinx.coroutines.delay
import splitties.init.appCtx
import splitties.toast.createToast
import timber.log.Timber

@SuppressLint("StringFormatInvalid")
@Composable
fun DisplayPopUpWindowTurnOnPage(
    blockerPageViewModel: BlockerPageViewModel,
    displayMessage: (String) -> Unit
) {
    // Holds the launch-failure text. It starts empty and is set only in the Turn on catch block,
    // and ShowSnackbar gets the state object itself, so it sees that later write.
    val errorMessage = remember { mutableStateOf("") }
    val context = LocalContext.current
    val activity = LocalContext.current as Activity

    // The callback ignores the returned result code and rechecks the permission, so the message
    // reflects the permission's actual state rather than how the settings screen was closed.
    val getIntent = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // For example, coming back from settings without enabling the toggle yields the retry
        // text, and only the granted case also logs the success event.
        val finalMessage = if (!BlockerPageUtils.isDrawOverOtherAppPermissionGiven())
            context.getString(R.string.something_wrong_try_again)
        else {
            AmplitudeEventsUtil.amplitudeEventMiPermissionTurnOnPage("success")
            context.getString(R.string.success)
        }
        displayMessage(finalMessage)
    }

    // Poll every second until the permission is granted, then restart the main activity
    LaunchedEffect(key1 = Unit, block = {
        while (true) {
            Timber.d("isDrawOverOtherAppPermissionGiven==>>")
            if (BlockerPageUtils.isDrawOverOtherAppPermissionGiven()) {
                AmplitudeEventsUtil.amplitudeEventMiPermissionTurnOnPage("success")
                MainActivityUtils.restartMainActivity()
            }
            // delay suspends instead of blocking, so the loop leaves the UI thread free and this
            // is where cancellation stops it.
            delay(1000)
        }
    })

    Box(
        modifier = Modifier
            .background(nopoxBG)
            .fillMaxSize(), contentAlignment = Alignment.Center
    ) {
        LazyColumn(horizontalAlignment = Alignment.CenterHorizontally
        ) {

            item {
                Icon(
                    painter = painterResource(id = R.drawable.display_popup_settings),
                    contentDescription = "Popup into",
                    modifier = Modifier
                        .size(
                            height = DisplayUnitConverterCompose.getDP(240).dp,
                            width = DisplayUnitConverterCompose.getDP(342).dp
                        ),
                    tint = Color.Unspecified
                )
            }

            item {
                Spacer(modifier = Modifier.height(DisplayUnitConverterCompose.getDP(32).dp))
            }

            item {

                Text(
                    modifier = Modifier.padding(
                        horizontal = DisplayUnitConverterCompose.getDP(60).dp
                    ),
                    text = stringResource(R.string.mi_display_pop_up_turn_on),
                    fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                    color = colorResource(R.color.sub_title_text_color),
                    textAlign = TextAlign.Center,
                    style = nopoXTypography.body1.copy(fontWeight = FontWeight.Medium),
                    lineHeight = DisplayUnitConverterCompose.getSP(22).sp
                )
            }


            item {
                //Turn on
                val textTurnOnText = stringResource(R.string.turn_on)
                OrangeActionButton(
                    modifier = Modifier
                        .padding(DisplayUnitConverterCompose.getDP(26).dp)
                        .clickable {
                            AmplitudeEventsUtil.amplitudeEventMiPermissionTurnOnPage("turn_on")
                            // launch can throw, for example ActivityNotFoundException when no
                            // activity handles the intent. The catch then fills errorMessage for
                            // the snackbar instead of crashing.
                            try {
                                getIntent.launch(BlockerPageUtils.drawOverOtherAppPermissionXiaomiIntent())
                                // Runs after launch, so the hint toast appears only when the
                                // settings screen actually opened.
                                guideMessage()
                            } catch (e: Exception) {
                                errorMessage.value = context.getString(R.string.permission_error)
                            }
                        }, text = textTurnOnText
                )
            }

            item {
                Spacer(modifier = Modifier.height(DisplayUnitConverterCompose.getDP(24).dp))
            }
        }
        // Skip sits outside the LazyColumn, pinned to the Box's bottom-end corner, so it stays in
        // place whatever the list's height.
        val textSkipText = stringResource(R.string.accessibility_on_skip)
        Text(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(DisplayUnitConverterCompose.getDP(16).dp)
                .clickable {
                    AmplitudeEventsUtil.amplitudeEventMiPermissionTurnOnPage("skip")
                    // Skipping only records the flag in the view model; whether this page goes
                    // away depends on what observes that state.
                    blockerPageViewModel.setStateIsDisplayPopupPermissionSkip(true)
                },
            text = textSkipText,
            color = colorResource(R.color.sub_title_text_color),
            style = nopoXTypography.body1.copy(
                fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                fontWeight = FontWeight.Medium
            ),
            lineHeight = DisplayUnitConverterCompose.getSP(22).sp
        )
        // Placed last in the Box, so it draws above the list and the Skip text.
        ShowSnackbar(errorMessage)
    }
}

/**
 * Uses the application context from appCtx, so the toast needs no Activity and can stay visible
 * while the settings screen is in front.
 */
private fun guideMessage() {
    createToast(appCtx, R.string.mi_allow_all_permission_hint, Toast.LENGTH_LONG).show()
}
