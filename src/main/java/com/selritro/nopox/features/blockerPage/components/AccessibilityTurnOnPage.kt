/*
 * Builds a Compose screen that asks the user to turn on an accessibility permission and then
 * watches for that permission to be granted. A checkbox acknowledgement gates the Turn on button.
 * That button opens the system settings through an activity-result launcher, falling back to a
 * second intent with a brand-specific toast guide. A coroutine started in a DisposableEffect polls
 * the permission once a second and restarts the main activity when it is granted, while the
 * launcher callback reports success through displayMessage. The Skip button records the choice in
 * BlockerPageViewModel, and validation errors go into a shared state that ShowSnackbar displays.
 */
package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.identifiers.DeviceBrandIdentifiers
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.features.mainActivityPage.utils.MainActivityUtils
import com.selritro.nopox.theme.accentColor
import com.selritro.nopox.theme.nopoXTypography
import com.selritro.nopox.theme.nopoxBG
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import splitties.init.appCtx
import splitties.toast.createToast
import timber.log.Timber
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.unit.Dp

/**
 * Renders the permission prompt, with a scrollable message list above a pinned divider, a checkbox
 * row and two buttons. displayMessage receives the outcome after the user returns from system
 * settings.
 */
@Composable
fun AccessibilityTurnOnPage(
    blockerPageViewModel: BlockerPageViewModel,
    displayMessage: (String) -> Unit
) {
    // Holds the snackbar text. The Turn on button writes the checkbox error string here and
    // ShowSnackbar, at the end of the Box, displays it.
    val toast = remember { mutableStateOf("") }
    val context = LocalContext.current
    // The cast requires the composition's context to be an Activity, otherwise it throws
    // ClassCastException.
    val activity = LocalContext.current as Activity

    // This scope is tied to the composition, so coroutines launched from it are cancelled when the
    // page leaves the composition.
    val coroutineScope = rememberCoroutineScope()

    // Records whether the user ticked the acknowledgement, and only a true value lets Turn on
    // launch settings. Plain remember keeps it across recompositions but not across activity
    // recreation.
    val isCheckBoxCheck = remember {
        mutableStateOf(false)
    }

    // Runs when the user comes back from the launched settings screen. The result code is ignored
    // and the permission is rechecked directly. If granted, the success event is logged and the
    // success string is passed on; otherwise an empty string is passed to displayMessage.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val message = if(!BlockerPageUtils.isAccessibilityPermissionGiven()) "" else {
            com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil.amplitudeEventAccessibilityTurnOnPage("success")
            context.getString(R.string.success)
        }
        displayMessage(message)
    }

    // Keyed on Unit, so the effect body runs once on first composition and onDispose runs once
    // when the page leaves.
    DisposableEffect(Unit) {
        // The local flag is captured by both the loop and onDispose, so disposing stops the loop
        // at its next check even though the scope's cancellation would also end it at the delay.
        var isRunning = true // Flag for coroutine cancellation

        // Polls on the IO dispatcher every 1000 ms. A grant made in settings is therefore noticed
        // within about one second even if the launcher callback has not run yet, and it leads to
        // restartMainActivity.
        coroutineScope.launch(Dispatchers.IO) {
            while (isRunning) {
                Timber.d("accessibility_permission==>>")
                if (BlockerPageUtils.isAccessibilityPermissionGiven()) {
                    com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil.amplitudeEventAccessibilityTurnOnPage("success")
                    MainActivityUtils.restartMainActivity()
                }
                delay(1000L)
            }
        }

        onDispose {
            isRunning = false
        }
    }
    // The empty clickable makes the whole background a click target, so taps on empty areas are
    // consumed by this Box.
    Box(
        Modifier
            .background(nopoxBG)
            .padding(
                start = DisplayUnitConverterCompose.getDP(36).dp,
                top = DisplayUnitConverterCompose.getDP(0).dp,
                end = DisplayUnitConverterCompose.getDP(36).dp,
                bottom = DisplayUnitConverterCompose.getDP(16).dp
            )
            .fillMaxSize().clickable {

            },
        contentAlignment = Alignment.Center
    ) {
        //  Container for Header, Description and Buttons
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives the list all height left over after the divider, checkbox row and
            // buttons, so those stay at the bottom while the messages scroll. The first six items
            // call composables with the item scope as receiver; the last three pass the lambda
            // values defined at the end of the file directly as item content.
            LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f), horizontalAlignment = Alignment.CenterHorizontally){
                item { AccessibilityTurnOnPageHeaderSpacer(this) }
                item { AccessibilityTurnOnPageTitle(this) }
                item { AccessibilityTurnOnPageMessage1(this) }
                item { AccessibilityTurnOnPageMessage2(this) }
                item { AccessibilityTurnOnPageMessage3(this) }
                item { AccessibilityTurnOnPageMessage4(this) }
                item(content = accessibilityTurnOnPageMessage5)
                item(content = accessibilityTurnOnPageMessage6)
                item(content = accessibilityTurnOnPageBottomSpacer)
            }
            // A one-unit-high full-width divider separating the scrolling messages from the fixed
            // controls.
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(DisplayUnitConverterCompose.getDP(1).dp)
                    .background(colorResource(R.color.setting_page_divider))
            )
            Spacer(Modifier.fillMaxWidth().height(DisplayUnitConverterCompose.getDP(24).dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Colors apply to the acknowledgement checkbox, using the accent color when
                // checked and resource colors otherwise.
                val checkBoxColors = CheckboxDefaults.colors(
                    checkedColor = accentColor,
                    uncheckedColor = colorResource(R.color.dialog_choose_icon_color),
                    checkmarkColor = colorResource(R.color.black),
                    disabledColor = Color.Gray
                )
                val isChecked: Boolean = isCheckBoxCheck.value
                // onCheckedChange ignores the value it is given and flips the stored state. This
                // matches the label's click handler, so tapping either the box or its text toggles
                // the same state.
                Checkbox(
                    checked = isChecked,
                    onCheckedChange = {
                        isCheckBoxCheck.value = !isCheckBoxCheck.value
                    },
                    colors = checkBoxColors,
                    modifier = Modifier.padding(
                        horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                        vertical = DisplayUnitConverterCompose.getDP(0).dp
                    ),
                )
                Text(
                    modifier = Modifier
                        .padding(
                            start = DisplayUnitConverterCompose.getDP(0).dp,
                            end = DisplayUnitConverterCompose.getDP(16).dp,
                            top = DisplayUnitConverterCompose.getDP(0).dp,
                            bottom = DisplayUnitConverterCompose.getDP(0).dp
                        )
                        .weight(1f)
                        .clickable {
                            // Lets a tap on the label text toggle the checkbox as well, keeping
                            // both in sync through the single state.
                            isCheckBoxCheck.value = !isCheckBoxCheck.value
                        },
                    text = stringResource(R.string.accessibility_checkbox_alert_message),
                    style = nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(14).sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Start
                    ),
                    color = Color.White,
                    lineHeight = DisplayUnitConverterCompose.getSP(20).sp,
                )
            }
            Spacer(Modifier.fillMaxWidth().height(DisplayUnitConverterCompose.getDP(24).dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Skip logs a "skip" event and sets the skip flag in the view model. This page
                // does not navigate itself; whatever observes that flag decides what is shown
                // next.
                OrangeActionButton(
                    Modifier
                        .padding(DisplayUnitConverterCompose.getDP(8).dp)
                        .weight(1f)
                        .clickable {
                            com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil.amplitudeEventAccessibilityTurnOnPage("skip")
                            blockerPageViewModel.setStateIsAccessibilityPermissionSkip(true)
                        },
                    stringResource(R.string.accessibility_on_skip),
                    DisplayUnitConverterCompose.getSP(18).sp,
                    DisplayUnitConverterCompose.getDP(32).dp,
                    R.color.dialog_background,
                    R.color.dialog_background
                )
                OrangeActionButton(
                    Modifier
                        .padding(DisplayUnitConverterCompose.getDP(8).dp)
                        .weight(1f)
                        .clickable {
                            // The acknowledgement gates the launch: unchecked only sets the
                            // snackbar error. When checked, the first intent is tried. If launch
                            // throws, for example because no activity handles it, the normal
                            // intent is tried. guideMessage runs only when that fallback launch
                            // returns without throwing, and a failure of both shows a short
                            // permission_error toast.
                            if(isCheckBoxCheck.value) {
                                com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil.amplitudeEventAccessibilityTurnOnPage("continue")
                                try{
                                launcher.launch(BlockerPageUtils.accessibilityServicePermissionIntent())
                                }catch(_: Exception){
                                    try {
                                        launcher.launch(BlockerPageUtils.accessibilityServicePermissionIntentNormal())
                                        guideMessage()
                                    }catch(_: Exception){
                                        createToast(
                                            appCtx,
                                            R.string.permission_error,
                                            android.widget.Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }else{
                                // Setting the state triggers ShowSnackbar to display the checkbox
                                // error message.
                                toast.value = context.getString(R.string.accessibility_checkbox_error_message)
                            }
                        },
                    stringResource(R.string.turn_on),
                    DisplayUnitConverterCompose.getSP(18).sp,
                    DisplayUnitConverterCompose.getDP(32).dp
                )
            }
        }
        // Placed after the Column inside the Box, so the snackbar is drawn above the page content.
        ShowSnackbar(toast)
    }
}


/**
 * Picks the long toast text by device brand, with Samsung and Xiaomi getting their own guides and
 * any other brand the common one. It uses the application context, so it needs no Activity and can
 * run from a click handler.
 */
private fun guideMessage(){
    when(BlockerPageUtils.getDeviceBrand()){
        DeviceBrandIdentifiers.SAMSUNG-> createToast(
            appCtx,
            R.string.accessibility_on_guide_samsung,
            android.widget.Toast.LENGTH_LONG
        ).show()
        DeviceBrandIdentifiers.XIAOMI-> createToast(
            appCtx,
            R.string.accessibility_on_guide_xiaomi,
            android.widget.Toast.LENGTH_LONG
        ).show()
        else-> createToast(
            appCtx,
            R.string.accessibility_on_guide_common,
            android.widget.Toast.LENGTH_LONG
        ).show()
    }
}

// Centered white message shown as a list item.
internal val accessibilityTurnOnPageMessage5: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.accessiblity_turn_on_page_message_5),
        modifier = Modifier.padding(
            start = Dp(DisplayUnitConverterCompose.getDP(0)),
            top = Dp(DisplayUnitConverterCompose.getDP(26)),
            end = Dp(DisplayUnitConverterCompose.getDP(0)),
            bottom = Dp(DisplayUnitConverterCompose.getDP(0))
        ),
        color = colorResource(id = R.color.white),
        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        style = nopoXTypography.h6.copy(
            fontSize = DisplayUnitConverterCompose.getSP(18).sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    )
}

// Secondary message in the subtitle color.
internal val accessibilityTurnOnPageMessage6: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.accessiblity_turn_on_page_message_6),
        modifier = Modifier.padding(
            start = Dp(DisplayUnitConverterCompose.getDP(0)),
            top = Dp(DisplayUnitConverterCompose.getDP(8)),
            end = Dp(DisplayUnitConverterCompose.getDP(0)),
            bottom = Dp(DisplayUnitConverterCompose.getDP(0))
        ),
        color = colorResource(id = R.color.sub_title_text_color_bright),
        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        style = nopoXTypography.h6.copy(
            fontSize = DisplayUnitConverterCompose.getSP(18).sp,
            fontWeight = FontWeight.Medium
        )
    )
}

// Bottom spacing at the end of the list.
internal val accessibilityTurnOnPageBottomSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(Dp(DisplayUnitConverterCompose.getDP(250)))
    )
}
