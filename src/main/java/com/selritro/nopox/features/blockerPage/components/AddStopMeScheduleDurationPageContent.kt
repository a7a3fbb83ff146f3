/*
 * Shows a full-width dialog where the user types a custom schedule duration as a whole number and
 * writes the clamped value back into the caller's selectedDuration state. The typed text lives in
 * a local TextFieldValue state seeded from selectedDuration. Only the continue button reads it: it
 * parses the text, clamps it to 1..720, records it as an Amplitude user property, assigns it and
 * then calls onBack. Dismissing the dialog or using the title's back action logs a "back" event
 * and calls onBack, leaving selectedDuration unchanged. Text that does not parse puts an error
 * message into a local state, which the snackbar at the bottom of the box shows while the dialog
 * stays open.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.selritro.nopox.theme.dialogBackground
import com.selritro.nopox.theme.nopoXTypography

@Composable
fun AddStopMeScheduleDurationPageContent(selectedDuration: MutableState<Int>, onBack: () -> Unit) {
    // Holds the snackbar message and stays empty until a parse fails. The constant key 1 never
    // changes, so the state is created once and kept across recompositions.
    val toast = remember(1) { mutableStateOf("") }
    val context = LocalContext.current
    // Seeded once from selectedDuration: 0 gives an empty field so the hint shows, while 45
    // becomes "45". Because the key is constant, an outside change to selectedDuration does not
    // reseed the text while the dialog stays composed.
    val enteredMessage = remember(1) {
        mutableStateOf(
            TextFieldValue(
                text = if (selectedDuration.value != 0) {
                    "${selectedDuration.value}"
                } else ""
            )
        )
    }
    // usePlatformDefaultWidth = false lets the content span the window width instead of the
    // platform's default dialog width. Both ways out, this dismiss and the title's back action,
    // log the same "back" event before calling onBack.
    Dialog(
        onDismissRequest = {
            AmplitudeEventsUtil.amplitudeEventFocusModeSetScheduleDurationPage(action = "back")
            onBack()
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Padding comes before background in the chain, so the rounded background is drawn inset
        // by the 16 padding on every side.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(DisplayUnitConverterCompose.getDP(16).dp)
                .background(
                    color = dialogBackground, // Background color for the dialog
                    shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(12).dp)
                )
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                PageTitleWhereAboutMessageShow(
                    title = stringResource(R.string.stop_me_schedule_duration_dialog_title),
                    onBack = {
                        AmplitudeEventsUtil.amplitudeEventFocusModeSetScheduleDurationPage(action = "back")
                        onBack()
                    })
                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                            vertical = DisplayUnitConverterCompose.getDP(0).dp
                        ),
                    text = stringResource(R.string.stop_me_custome_duration_dialog_message),
                    color = Color.White,
                    style = nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Start,
                        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                    )
                )
                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            start = DisplayUnitConverterCompose.getDP(24).dp,
                            top = DisplayUnitConverterCompose.getDP(0).dp,
                            end = DisplayUnitConverterCompose.getDP(24).dp,
                            bottom = DisplayUnitConverterCompose.getDP(0).dp
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // enteredMessage is shared between this input, which edits it, and the
                    // continue handler, which reads it. No typed value reaches selectedDuration
                    // until continue succeeds.
                    NopoXTextInput(
                        hintText = stringResource(R.string.stop_me_custome_duration_dialog_hint),
                        enteredText = enteredMessage,
                        keyboardType = KeyboardType.Number,
                        textAlign = TextAlign.Start,
                        maxChar = 3,
                        background = colorResource(id = R.color.bg_blue_dark_overlay_dark)
                    )
                }
                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(24).dp))
                // The "continue" event is logged before parsing, so it is sent for failed attempts
                // as well as successful ones.
                OrangeActionButton(
                    modifier = Modifier
                        .padding(DisplayUnitConverterCompose.getDP(0).dp)
                        .clickable(onClick = {
                            AmplitudeEventsUtil.amplitudeEventFocusModeSetScheduleDurationPage(
                                action = "continue"
                            )

                            val enteredDuration = enteredMessage.value.text.trim().toIntOrNull()
                            if (enteredDuration != null) {
                                // Clamp to the 1..720 range
                                val finalDuration = if (enteredDuration < 1) {
                                    // Worked examples of the clamp: "0" becomes 1, "999" becomes
                                    // 720, and " 30 " is trimmed to 30 and kept as is.
                                    1
                                } else if (enteredDuration > 720) {
                                    720
                                } else {
                                    enteredDuration
                                }

                                // The user property gets the clamped value, not the raw text, and
                                // it is set before the state write.
                                AmplitudeSDKOperation.amplitudeIdentifySet(
                                    key = "focusModeScheduleDuration",
                                    value = finalDuration
                                )

                                // Update the selectedDuration state
                                selectedDuration.value = finalDuration

                                // onBack runs only after selectedDuration is assigned, so the
                                // caller already holds the new value when it closes the dialog.
                                onBack()
                            } else {
                                // Blank or non-numeric text such as "abc" makes toIntOrNull return
                                // null. The dialog then stays open and nothing is written to
                                // selectedDuration.
                                toast.value =
                                    context.getString(R.string.block_screen_count_down_number_error)
                            }

                        }),
                    text = stringResource(R.string.continue_tag),
                    fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                    height = DisplayUnitConverterCompose.getDP(32).dp
                )
                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(24).dp))
            }
            // Because it is placed after the Column inside the Box, the snackbar draws on top of
            // the dialog content. It receives the toast state itself rather than its current
            // string.
            ShowSnackbar(
                message = toast,
            )
        }
    }
}
