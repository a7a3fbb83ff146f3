/*
 * Shows a full-width dialog where the user types a countdown number for a block-screen setting and
 * confirms it. The `SettingPageItemModel` held in `showDialog` supplies the title, the message and
 * the previous value, which also pre-fills the text field. Back, dismiss and a successful Continue
 * all reset that shared state to a default `SettingPageItemModel()`. On Continue the text is
 * parsed and clamped, then either handed to `isSuccess` or sent to the view model as an ENABLE
 * action. Unparseable input leaves the dialog open and sets a message for the snackbar.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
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
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.theme.dialogBackground
import com.selritro.nopox.theme.nopoXTypography

@Composable
fun AddBlockScreenCountDownPageContent(
    showDialog: MutableState<SettingPageItemModel>,
    blockerPageViewModel: BlockerPageViewModel,
    isSuccess: (SettingPageItemModel) -> Unit
) {
    // Text for `ShowSnackbar`. It starts empty and is only assigned when the entered text cannot
    // be parsed as a number.
    val toast = remember {
        mutableStateOf("")
    }
    rememberCoroutineScope()
    val context = LocalContext.current
    // Remembered without a key, so the field is seeded from `customMessage` only on first
    // composition. Later changes to `showDialog.value.customMessage` do not overwrite what the
    // user is typing.
    val enteredMessage = remember {
        mutableStateOf(
            TextFieldValue(
                showDialog.value.customMessage
            )
        )
    }
    // With `usePlatformDefaultWidth` off, the dialog can span the screen width, and the `Box`
    // below sets the actual margins.
    Dialog(
        onDismissRequest = remember(showDialog) { {
            AmplitudeEventsUtil.amplitudeEventSetBWCountDownPage("back")
            showDialog.value = SettingPageItemModel()
        } },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Padding is applied before the background, so the rounded dark panel is inset 16 on every
        // side rather than filling the full width.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(DisplayUnitConverterCompose.getDP(16).dp)
                .background(dialogBackground, RoundedCornerShape(DisplayUnitConverterCompose.getDP(12).dp))
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The title's back action repeats the dialog's dismiss handling, so both exits
                // leave `showDialog` in the same default state.
                PageTitleWhereAboutMessageShow(
                    title = showDialog.value.title,
                    onBack = remember(showDialog) { {
                        AmplitudeEventsUtil.amplitudeEventSetBWCountDownPage("back")
                        showDialog.value = SettingPageItemModel()
                    } }
                )
                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                            vertical = DisplayUnitConverterCompose.getDP(0).dp,
                        ),
                    text = showDialog.value.message,
                    color = Color.White,
                    style = nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        textAlign = TextAlign.Start,
                        fontWeight = FontWeight.Medium,
                        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                    ),
                )
                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = DisplayUnitConverterCompose.getDP(24).dp,
                            top = DisplayUnitConverterCompose.getDP(0).dp,
                            end = DisplayUnitConverterCompose.getDP(24).dp,
                            bottom = DisplayUnitConverterCompose.getDP(0).dp
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The component is given a number keyboard and a three-character limit. The
                    // parse on Continue still handles text that is not a valid integer.
                    NopoXTextInput(
                        hintText = stringResource(id = R.string.block_screen_count_down_hint),
                        enteredText = enteredMessage,
                        keyboardType = KeyboardType.Number,
                        textAlign = TextAlign.Start,
                        maxChar = 3,
                        background = colorResource(
                            id = R.color.bg_blue_dark_overlay_dark
                        )
                    )
                }
                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(24).dp))
                OrangeActionButton(
                    modifier = Modifier
                        .padding(DisplayUnitConverterCompose.getDP(0).dp)
                        .clickable {
                            // Continue is logged on every tap, including taps that end in the
                            // error message.
                            AmplitudeEventsUtil.amplitudeEventSetBWCountDownPage("continue")
                            // `trim` drops surrounding whitespace. `toIntOrNull` yields null for
                            // blank text, non-digits or values outside the `Int` range, which
                            // sends the flow to the error branch.
                            val countDownTime =
                                enteredMessage.value.text.trim().toString().toIntOrNull()
                            // Worked clamping: an input of 1 becomes 3, "-5" becomes 3, 45 stays
                            // 45 and 999 becomes 300.
                            if (countDownTime != null) {
                                // Keep the count down within 3..300
                                val number =
                                    if (countDownTime >= 3 && countDownTime <= 300) countDownTime else if (countDownTime < 3) 3 else 300
                                // The clamped value is recorded, not the raw entry.
                                AmplitudeSDKOperation.amplitudeIdentifySet("bwCountDownTime", number)
                                // Compares against the previous value stored as text in
                                // `customMessage`; text that is not a number counts as 0. For
                                // example, with a previous "30", entering 10 takes the `isSuccess`
                                // path, while 30 or 60 goes to the view model. A previous value of
                                // 0 can never be beaten, because the minimum is 3.
                                if (number < (showDialog.value.customMessage.toIntOrNull() ?: 0)) {
                                    // `copy` keeps every other field of the current model and only
                                    // replaces `numberValue` with the clamped value.
                                    isSuccess(showDialog.value.copy(
                                        numberValue = number.toLong()
                                    ))
                                    // Reset only after the copy has been built from
                                    // `showDialog.value`, so the callback receives the real item
                                    // and not the default.
                                    showDialog.value = SettingPageItemModel()
                                } else {
                                    // Reads `valueStoreKeyFirst` from the current model and sends
                                    // the clamped value with an ENABLE request type.
                                    blockerPageViewModel.blockingEnableDisableAction(
                                        valueStoreKeyFirst = showDialog.value.valueStoreKeyFirst,
                                        numberValue = number.toLong(),
                                        requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE
                                    )
                                    // Must stay after the call above, because resetting first
                                    // would pass the default model's key.
                                    showDialog.value = SettingPageItemModel()
                                }
                            } else {
                                // `showDialog` is left untouched here, so the dialog and the typed
                                // text stay in place for correction.
                                toast.value = context.getString(R.string.block_screen_count_down_number_error)
                            }
                        },
                    text = stringResource(id = R.string.continue_tag),
                    fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                    height = DisplayUnitConverterCompose.getDP(32).dp
                )
                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(24).dp))
            }
            // Placed after the `Column` inside the `Box`, so the snackbar is drawn on top of the
            // dialog content.
            ShowSnackbar(toast)
        }
    }
}
