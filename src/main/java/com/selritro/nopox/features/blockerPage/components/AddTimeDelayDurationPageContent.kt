/*
 * Shows a full-width dialog where the user types a time delay duration as a whole number, with the
 * current model's customMessage as the starting text. Control comes in through the showDialog
 * state, whose model supplies the title and message. Every exit path (back, dismiss or a valid
 * continue) logs an analytics event and then writes a default SettingPageItemModel() into that
 * state. On continue, a parsed value is clamped and compared with the current duration: a shorter
 * value goes to the isSuccess callback, while an equal or longer one goes straight to the view
 * model.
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
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.theme.nopoXTypography
import com.selritro.nopox.theme.dialogBackground

/**
 * Callers own showDialog; customMessage is read both as the input's starting text and as the
 * number the new duration is compared against, and valueStoreKeyFirst is the key handed to the
 * view model.
 */
@Composable
fun AddTimeDelayDurationPageContent(
    showDialog: MutableState<SettingPageItemModel>,
    blockerPageViewModel: BlockerPageViewModel,
    isSuccess: (SettingPageItemModel) -> Unit
) {
    val scope = rememberCoroutineScope()
    // Holds the error text given to ShowSnackbar; only the continue handler writes it, and only
    // when the input fails to parse.
    val toast = remember { mutableStateOf("") }
    val context = LocalContext.current
    // remember has no keys, so the field is seeded once on first composition; a later change to
    // customMessage while the dialog stays composed does not reset what the user typed.
    val enteredMessage = remember {
        mutableStateOf(
            TextFieldValue(
                showDialog.value.customMessage
            )
        )
    }
    // Turning off the platform default width lets the Box below span the screen minus its 16dp
    // padding; onDismissRequest does the same logging and reset as the header's back action.
    Dialog(
        onDismissRequest = {
            AmplitudeEventsUtil.amplitudeEventTimeDelayDurationPage(
                "back"
            )
            showDialog.value = SettingPageItemModel()
        },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Padding comes before background, so the rounded background is drawn inside a 16dp margin
        // instead of reaching the dialog's edges.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(DisplayUnitConverterCompose.getDP(16).dp)
                .background(
                    color = dialogBackground,
                    shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(12).dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // This back handler repeats onDismissRequest exactly, so both exits log "back" and
                // reset the model; a change to one should be made to the other.
                PageTitleWhereAboutMessageShow(
                    title = showDialog.value.title,
                    onBack = {
                        AmplitudeEventsUtil.amplitudeEventTimeDelayDurationPage(
                            "back"
                        )
                        showDialog.value = SettingPageItemModel()
                    }
                )
                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))
                Text(
                    text = showDialog.value.message,
                    style = nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Start,
                        lineHeight = DisplayUnitConverterCompose.getSP(22).sp
                    ), modifier = Modifier.fillMaxWidth().padding(
                        horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                        vertical = DisplayUnitConverterCompose.getDP(0).dp
                    ), color = Color.White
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
                    // KeyboardType.Number only chooses the keyboard and does not reject other
                    // characters, which is why the handler below parses with toIntOrNull instead
                    // of assuming digits.
                    NopoXTextInput(
                        stringResource(R.string.time_delay_duration_hint),
                        enteredMessage,
                        keyboardType = KeyboardType.Number,
                        textAlign = TextAlign.Start,
                        maxChar = 4,
                        background = colorResource(id = R.color.bg_blue_dark_overlay_dark)
                    )
                }
                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(24).dp))
                OrangeActionButton(
                    modifier = Modifier
                        .padding(DisplayUnitConverterCompose.getDP(0).dp)
                        .clickable {
                            AmplitudeEventsUtil.amplitudeEventTimeDelayDurationPage(
                                "continue"
                            )
                            // Trimming accepts surrounding spaces; "12a" or an empty field give
                            // null and take the error branch, while "-5" parses to -5 and is
                            // clamped to 1.
                            val duration = enteredMessage.value.text.trim().toIntOrNull()
                            if (duration != null) {
                                // Clamp the entered duration to the 1..1440 range
                                var extractedDuration = duration
                                if (duration < 1) {
                                    extractedDuration = 1
                                }
                                // 60 * 24 is 1440, so "2000" becomes 1440; both checks test the
                                // unclamped duration, and since their ranges do not overlap at
                                // most one of them fires.
                                if (duration > 60 * 24) {
                                    extractedDuration = 60 * 24
                                }
                                // The clamped value is recorded before the branch, so it is sent
                                // whichever path is taken next.
                                AmplitudeSDKOperation.amplitudeIdentifySet(
                                    "timeDelayDuration",
                                    extractedDuration
                                )
                                // With customMessage "30", typing "10" gives 10 < 30 and calls
                                // isSuccess, while "30" or "45" goes to the else branch; an
                                // unparsable customMessage falls back to 0, and because
                                // extractedDuration is at least 1, that case always takes the else
                                // branch.
                                if (extractedDuration < (showDialog.value.customMessage.toIntOrNull()
                                        ?: 0)
                                ) {
                                    // This copy is built before the reset below, so it still
                                    // carries the current model's fields plus the new duration
                                    // in numberValue, where the partner check reads it.
                                    isSuccess(
                                        showDialog.value.copy(
                                            numberValue = extractedDuration.toLong()
                                        )
                                    )
                                    // Resetting only after the callback is safe because the copy
                                    // passed to isSuccess was already built from the old model.
                                    showDialog.value = SettingPageItemModel()
                                } else {
                                    // Only valueStoreKeyFirst and the clamped duration are passed,
                                    // with ENABLE as the action type; the model's other fields are
                                    // not sent on this path.
                                    blockerPageViewModel.blockingEnableDisableAction(
                                        showDialog.value.valueStoreKeyFirst,
                                        extractedDuration.toLong(),
                                        requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE,
                                    )
                                    showDialog.value = SettingPageItemModel()
                                }
                            } else {
                                // showDialog is left untouched here, so the dialog stays open with
                                // the typed text intact and the user can correct it.
                                toast.value =
                                    context.getString(R.string.block_screen_count_down_number_error)
                            }
                        },
                    text = stringResource(R.string.continue_tag),
                    fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                    height = DisplayUnitConverterCompose.getDP(32).dp,
                )
                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(24).dp))
            }
            // Placed in the outer Box after the Column, and fed the same toast state that the
            // continue handler writes on a parse failure.
            ShowSnackbar(toast)
        }
    }
}
