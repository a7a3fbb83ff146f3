/*
 * Shows a full-width dialog that asks for a custom duration in minutes and, on continue, clamps
 * the number to 1–720 and passes it to BlockerPageViewModel.addStopMeCustomDurationItem. The
 * caller owns visibility through showDialog, and this code only ever sets it to false: on dismiss,
 * from the title's back action, or after a valid entry. The typed text lives in a remembered
 * TextFieldValue state shared with NopoXTextInput, and the continue handler reads it from there.
 * If the text cannot be parsed, the dialog stays open and an error string is placed in a second
 * state that ShowSnackbar displays.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.selritro.nopox.R
import com.selritro.nopox.commons.components.NopoXTextInput
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.components.PageTitleWhereAboutMessageShow
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.commons.utils.AmplitudeSDKOperation
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.theme.dialogBackground
import com.selritro.nopox.theme.nopoXTypography

@Composable
fun AddStopMeCustomDurationPageContent(
    showDialog: MutableState<Boolean>,
    blockerPageViewModel: BlockerPageViewModel
) {
    rememberCoroutineScope()
    // A constant remember key acts like a plain remember, so the state survives recompositions and
    // resets when the dialog leaves composition; the empty initial value is where the error
    // message is written later.
    val toast = remember(1) { mutableStateOf("") }
    // The context is captured here because the click handler runs outside composition, where
    // stringResource cannot be called, so the error text is resolved through context.getString
    // instead.
    val context = LocalContext.current
    // The same MutableState object goes to NopoXTextInput, which lets the continue handler below
    // read whatever the input currently holds.
    val enteredMessage = remember(1) { mutableStateOf(TextFieldValue("")) }

    // With usePlatformDefaultWidth set to false, the dialog can span the screen width, and the Box
    // padding below supplies the side margin.
    Dialog(
        onDismissRequest = {
            AmplitudeEventsUtil.amplitudeEventFocusModeSetCustomDurationPage(
                eventPropertyButton = "back"
            )
            showDialog.value = false
        },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Padding comes before background in the modifier chain, so the rounded background is
        // drawn inside the 16 margin rather than under it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(DisplayUnitConverterCompose.getDP(16).dp)
                .background(
                    dialogBackground,
                    RoundedCornerShape(DisplayUnitConverterCompose.getDP(12).dp)
                )
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The title's back action does the same as an outside dismiss, logging a "back"
                // event and then closing, so both exits report alike.
                PageTitleWhereAboutMessageShow(stringResource(R.string.stop_me_custome_duration_dialog_title)) {
                    AmplitudeEventsUtil.amplitudeEventFocusModeSetCustomDurationPage(
                        eventPropertyButton = "back"
                    )
                    showDialog.value = false
                }
                Spacer(
                    Modifier.size(DisplayUnitConverterCompose.getDP(16).dp)
                )
                Text(
                    text = stringResource(R.string.stop_me_custome_duration_dialog_message),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                            vertical = DisplayUnitConverterCompose.getDP(0).dp
                        ),
                    style = nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Start,
                        lineHeight = DisplayUnitConverterCompose.getSP(22).sp
                    ),
                    color = Color.White
                )
                Spacer(
                    Modifier.size(DisplayUnitConverterCompose.getDP(16).dp)
                )
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = DisplayUnitConverterCompose.getDP(24).dp,
                            top = DisplayUnitConverterCompose.getDP(0).dp,
                            end = DisplayUnitConverterCompose.getDP(24).dp,
                            bottom = DisplayUnitConverterCompose.getDP(0).dp
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // Parsing below does not rely on the numeric keyboard; any text that
                    // toLongOrNull rejects still falls through to the error path.
                    NopoXTextInput(
                        hintText = stringResource(R.string.stop_me_custome_duration_dialog_hint),
                        enteredText = enteredMessage,
                        keyboardType = KeyboardType.Number,
                        textAlign = TextAlign.Start,
                        maxChar = 3,
                        background = colorResource(R.color.bg_blue_dark_overlay_dark)
                    )
                }
                Spacer(
                    Modifier.size(DisplayUnitConverterCompose.getDP(24).dp)
                )
                // The click handler is attached as a modifier, and it logs "continue" before any
                // validation, so the event fires even when the entry is rejected.
                OrangeActionButton(
                    modifier = Modifier
                        .padding(
                            DisplayUnitConverterCompose.getDP(0).dp
                        )
                        .clickable {
                            //amplitude event action
                            AmplitudeEventsUtil.amplitudeEventFocusModeSetCustomDurationPage(
                                eventPropertyButton = "continue"
                            )

                            // Trimming lets surrounding whitespace such as " 30 " parse, while
                            // empty or blank input becomes "" and yields null below.
                            val capturedVal = enteredMessage.value.text.trim().toString()

                            // toLongOrNull returns null for empty, non-numeric or out-of-range
                            // text, which leads to the run branch; a leading sign is accepted, so
                            // "-5" parses and is raised by the clamp.
                            capturedVal.toLongOrNull()?.let { minutes ->

                                val minMinutes = 1L
                                // define maximum minutes allowed
                                val maxMinutes = 12 * 60L
                                // The entry is clamped into 1..720; for example 0 becomes 1, 45
                                // stays 45, and 999 becomes 720, which is 12 × 60.
                                val safeMinutes = minutes
                                    .coerceAtLeast(minMinutes)
                                    .coerceAtMost(maxMinutes)

                                //amplitude for user traits
                                AmplitudeSDKOperation.amplitudeIdentifySet(
                                    "focusModeCustomDuration",
                                    safeMinutes
                                )

                                // Only the clamped value reaches both the user trait above and the
                                // view model, never the raw entry.
                                blockerPageViewModel.addStopMeCustomDurationItem(
                                    safeMinutes
                                )

                                // The dialog closes only on this success path; the error branch
                                // leaves it open so the user can correct the number.
                                showDialog.value = false

                            } ?: run {
                                // Show error message
                                toast.value =
                                    context.getString(R.string.block_screen_count_down_number_error)
                            }

                        },
                    text = stringResource(id = R.string.continue_tag),
                    fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                    height = DisplayUnitConverterCompose.getDP(32).dp,
                )
                // This bottom gap matches the 24 spacer above the button, leaving equal space on
                // both sides of it inside the rounded box.
                Spacer(
                    Modifier.size(DisplayUnitConverterCompose.getDP(24).dp)
                )
            }
            //show snackbars
            ShowSnackbar(toast)
        }
    }
}
