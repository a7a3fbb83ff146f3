/*
 * Shows a full-width dialog in which the user sets a PIN, a password or a pattern for the lock
 * type held in showDialog.value.numberValue, entering it twice. SetPinPageContent owns the
 * remembered state for both entries and for the snackbar message. It then either shows two text
 * fields with a continue button or hands the same state to PatternLock. Both paths end in
 * onSubmitButtonClick, which checks length and equality, sends the value to
 * BlockerPageViewModel.blockingEnableDisableAction as an ENABLE request, then resets showDialog
 * through dismissDialog. Every validation error is reported by writing its text to the toast
 * state, which ShowSnackbar displays.
 */
package com.selritro.nopox.features.appPasswordPage.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.features.appPasswordPage.utils.patternLock.ComposeLock
import com.selritro.nopox.features.appPasswordPage.utils.patternLock.ComposeLockCallback
import com.selritro.nopox.features.appPasswordPage.utils.patternLock.Dot
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AppLockTypeIdentifiers
import com.selritro.nopox.theme.dialogBackground
import com.selritro.nopox.theme.nopoXTypography

import timber.log.Timber

/**
 * Builds the dialog from the model in showDialog. Its numberValue chooses PIN, password or pattern
 * input, its title fills the header, and its valueStoreKeyFirst is forwarded on submit. Writing a
 * new model into showDialog is how this dialog closes itself.
 */
@Composable
fun SetPinPageContent(
    showDialog: MutableState<SettingPageItemModel>,
    blockerPageViewModel: BlockerPageViewModel,
) {
    // Captured during composition because the click handler and the pattern callback run outside
    // it and need a Context for getString, where stringResource cannot be called.
    val context = LocalContext.current
    // Snackbar message shared with ShowSnackbar below; every validation failure, typed or drawn,
    // writes its text here.
    val toast = remember { mutableStateOf("") }
    // Holds the first entry: the typed text for PIN or password, or the first drawn pattern as a
    // digit string. remember keeps it across recompositions so it can later be compared with the
    // confirmation.
    val enteredPin = remember { mutableStateOf(TextFieldValue("")) }
    // Holds the confirmation entry, which must equal enteredPin after trimming before anything is
    // saved.
    val reEnteredPin = remember { mutableStateOf(TextFieldValue("")) }

    // Turning off the platform default width lets the Box below span the screen width, less its
    // own 16 padding, instead of the narrower system dialog width.
    val dialogProperties = DialogProperties(
        usePlatformDefaultWidth = false
    )
    // A dismiss request (back press or tap outside) takes the same reset path as the header back
    // arrow, so every way out goes through dismissDialog.
    Dialog(
        onDismissRequest = {
            dismissDialog(showDialog)
        },
        properties = dialogProperties
    ) {
        // Padding comes before background in the modifier chain, so the rounded dark background is
        // inset from the screen edges rather than drawn under the padding.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    DisplayUnitConverterCompose.getDP(16).dp
                )
                .background(
                    dialogBackground,
                    shape = RoundedCornerShape(
                        DisplayUnitConverterCompose.getDP(12).dp
                    )
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                PageTitleWhereAboutMessageShow(
                    title = showDialog.value.title,
                    onBack = {
                        dismissDialog(showDialog)
                    }
                )
                Spacer(
                    modifier = Modifier.size(
                        DisplayUnitConverterCompose.getDP(16).dp
                    )
                )

                // The card message holds "123" as a placeholder for the lock type name
                val messageString =
                    stringResource(id = R.string.set_app_lock_page_card_message).replace(
                        "123",
                        when (showDialog.value.numberValue) {
                            // Any numberValue other than PIN or PASSWORD, PATTERN included, falls
                            // to the else branch and gets the pattern wording in the card message.
                            AppLockTypeIdentifiers.PIN.value -> {
                                stringResource(id = R.string.enter_nopox_pin_hint)
                            }

                            AppLockTypeIdentifiers.PASSWORD.value -> {
                                stringResource(id = R.string.enter_nopox_password_hint)
                            }

                            else -> {
                                stringResource(id = R.string.pattern)
                            }
                        }
                    )
                Text(
                    text = messageString,
                    modifier = Modifier.padding(
                        horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                        vertical = DisplayUnitConverterCompose.getDP(4).dp
                    ),
                    color = colorResource(id = R.color.white),
                    lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                    style = nopoXTypography.body1.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                Spacer(
                    modifier = Modifier.size(
                        DisplayUnitConverterCompose.getDP(16).dp
                    )
                )
                // Every lock type except PATTERN gets two text fields and a continue button;
                // PATTERN gets the drawing grid instead, which submits by itself once a second
                // drawing matches, with no button.
                if (showDialog.value.numberValue != AppLockTypeIdentifiers.PATTERN.value) {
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
                        // For PIN the field uses a numeric password keyboard, maxChar 4 and a
                        // letter spacing of 40 so the digits spread across the width; any other
                        // type here uses a text password keyboard, maxChar 0 and spacing 8.
                        NopoXTextInput(
                            hintText = when (showDialog.value.numberValue) {
                                AppLockTypeIdentifiers.PIN.value -> {
                                    stringResource(id = R.string.enter_pin_hint)
                                }

                                else -> {
                                    stringResource(id = R.string.enter_password_hint)
                                }
                            },
                            enteredText = enteredPin,
                            keyboardType =
                            when (showDialog.value.numberValue) {
                                AppLockTypeIdentifiers.PIN.value -> {
                                    KeyboardType.NumberPassword
                                }

                                else -> {
                                    KeyboardType.Password
                                }
                            },
                            textAlign = TextAlign.Center,
                            maxChar = when (showDialog.value.numberValue) {
                                AppLockTypeIdentifiers.PIN.value -> {
                                    4
                                }

                                else -> {
                                    0
                                }
                            },
                            background = colorResource(id = R.color.bg_blue_dark_overlay_dark),
                            textStyle = nopoXTypography.h5.copy(
                                fontSize = DisplayUnitConverterCompose.getSP(24).sp,
                                fontWeight = FontWeight.Medium,
                                letterSpacing = when (showDialog.value.numberValue) {
                                    AppLockTypeIdentifiers.PIN.value -> {
                                        DisplayUnitConverterCompose.getSP(40).sp
                                    }

                                    else -> {
                                        DisplayUnitConverterCompose.getSP(8).sp
                                    }
                                },
                                textAlign = TextAlign.Center,
                            ),
                            singleLine = true
                        )
                    }
                    Spacer(
                        modifier = Modifier.size(
                            DisplayUnitConverterCompose.getDP(8).dp
                        )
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
                        // Same settings as the first field but bound to reEnteredPin, so the two
                        // values are held apart and can be checked against each other on submit.
                        NopoXTextInput(
                            hintText = when (showDialog.value.numberValue) {
                                AppLockTypeIdentifiers.PIN.value -> {
                                    stringResource(id = R.string.re_enter_pin_hint)
                                }

                                else -> {
                                    stringResource(id = R.string.re_enter_password_hint)
                                }
                            },
                            enteredText = reEnteredPin,
                            keyboardType =
                            when (showDialog.value.numberValue) {
                                AppLockTypeIdentifiers.PIN.value -> {
                                    KeyboardType.NumberPassword
                                }

                                else -> {
                                    KeyboardType.Password
                                }
                            },
                            textAlign = TextAlign.Center,
                            maxChar = when (showDialog.value.numberValue) {
                                AppLockTypeIdentifiers.PIN.value -> {
                                    4
                                }

                                else -> {
                                    0
                                }
                            },
                            background = colorResource(id = R.color.bg_blue_dark_overlay_dark),
                            textStyle = nopoXTypography.h5.copy(
                                fontSize = DisplayUnitConverterCompose.getSP(24).sp,
                                fontWeight = FontWeight.Medium,
                                letterSpacing = when (showDialog.value.numberValue) {
                                    AppLockTypeIdentifiers.PIN.value -> {
                                        DisplayUnitConverterCompose.getSP(40).sp
                                    }

                                    else -> {
                                        DisplayUnitConverterCompose.getSP(8).sp
                                    }
                                },
                                textAlign = TextAlign.Center,
                            ),
                            singleLine = true
                        )
                    }
                    Spacer(
                        modifier = Modifier.size(
                            DisplayUnitConverterCompose.getDP(24).dp
                        )
                    )

                    // The click is attached through modifier.clickable. It validates both fields
                    // and, only when both pass, enables the lock and closes the dialog; on failure
                    // it only sets the snackbar text.
                    OrangeActionButton(
                        modifier = Modifier
                            .padding(
                                DisplayUnitConverterCompose.getDP(0).dp,
                            )
                            .clickable {
                                onSubmitButtonClick(
                                    enteredPin,
                                    reEnteredPin,
                                    showDialog,
                                    context,
                                    toast,
                                    blockerPageViewModel
                                )
                            },
                        text = stringResource(id = R.string.continue_tag),
                        fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                        height = DisplayUnitConverterCompose.getDP(32).dp
                    )
                } else {
                    // PatternLock receives the same entry states, so drawn patterns are stored as
                    // digit text and pass through the same onSubmitButtonClick checks as typed
                    // values.
                    PatternLock(
                        enteredPin,
                        reEnteredPin,
                        context,
                        toast,
                        showDialog,
                        blockerPageViewModel
                    )
                }
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(
                            DisplayUnitConverterCompose.getDP(16).dp
                        ),
                )
            }
            // Placed in the outer Box after the Column, so it draws above the form content and can
            // show messages set by any path.
            ShowSnackbar(
                message = toast
            )
        }
    }
}

/**
 * Two-step pattern entry: the first accepted drawing fills enteredPin, the second fills
 * reEnteredPin, and a match submits straight away through onSubmitButtonClick.
 */
@Composable
private fun PatternLock(
    enteredPin: MutableState<TextFieldValue>,
    reEnteredPin: MutableState<TextFieldValue>,
    context: Context,
    toast: MutableState<String>,
    showDialog: MutableState<SettingPageItemModel>,
    blockerPageViewModel: BlockerPageViewModel
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The prompt is derived from the two states. With enteredPin empty it asks for a drawing;
        // with only the first set it asks for a redraw; with both set it compares them. Because a
        // mismatch in onResult clears both states, the prompt returns to the first request after a
        // failed confirmation.
        Text(
            text = if (enteredPin.value.text.isEmpty()) stringResource(
                id = R.string.draw_pattern
            ) else {
                if (enteredPin.value.text.isNotEmpty() && reEnteredPin.value.text.isEmpty()) stringResource(
                    id = R.string.re_draw_pattern
                )
                else {
                    if (enteredPin.value.text != reEnteredPin.value.text) stringResource(
                        id = R.string.wrong_pattern
                    )
                    else stringResource(
                        id = R.string.success
                    )
                }
            },
            modifier = Modifier.padding(
                horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                vertical = DisplayUnitConverterCompose.getDP(4).dp
            ),
            color = colorResource(id = R.color.sub_title_text_color),
            lineHeight = DisplayUnitConverterCompose.getSP(16).sp,
            style = nopoXTypography.body1.copy(
                fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                fontWeight = FontWeight.Bold
            )
        )
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(
                    DisplayUnitConverterCompose.getDP(16).dp
                ),
        )
        // Draws 3 rows of dots. The selected dots are drawn larger than the empty ones (30 against
        // 20) and in the accent colour, so the drawn path stands out.
        ComposeLock(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(
                    ratio = 1f
                ),
            row = 3,
            space = 100f,
            emptyDotResId = colorResource(
                id = R.color.sub_title_text_color
            ),
            emptyDotRadius = 20f,
            selectedDotResId = colorResource(
                id = R.color.accent_color
            ),
            selectedDotRadius = 30f,
            composeLockCallback = object : ComposeLockCallback {
                // Per-dot and start events are left empty; only the finished list of dots
                // delivered to onResult is used.
                override fun onDotConnected(dot: Dot) {

                }

                override fun onResult(result: List<Dot>) {
                    // The pattern is stored as the connected dot ids joined into one number
                    val pattern = result.map {
                        it.id
                    }.joinToString().replace(",", "").replace(" ", "").toIntOrNull()
                    // The parsed value is logged at debug level before any check is made on it.
                    Timber.d("pattern==>>$pattern")
                    // Example: ids 1, 2, 5, 9 give "1, 2, 5, 9", stripped to "1259" and parsed as
                    // 1259, which passes. Ids 1, 2, 3 give 123, fewer than four digits, and are
                    // rejected. A digit string too large for Int makes toIntOrNull return null and
                    // gets the same error.
                    if (pattern == null || pattern.toString().length < 4) {
                        toast.value = context.getString(R.string.draw_pattern_four_dot_error)
                        // Returning here leaves both entries untouched, so the user repeats only
                        // the current step.
                        return
                    } else {
                        // The first accepted drawing only fills enteredPin; nothing is compared
                        // until a second drawing arrives.
                        when (enteredPin.value.text.isEmpty()) {
                            true -> {
                                enteredPin.value = TextFieldValue(pattern.toString())
                            }

                            else -> {
                                if (enteredPin.value.text.isNotEmpty() && reEnteredPin.value.text.isEmpty()) {
                                    // The second drawing is stored before the check, so both
                                    // states are already set when onSubmitButtonClick reads them.
                                    reEnteredPin.value = TextFieldValue(pattern.toString())
                                    // On a mismatch both entries are cleared and the two messages
                                    // are joined with a line break. The flow then restarts from
                                    // the first drawing instead of letting the user retry only the
                                    // confirmation.
                                    if (enteredPin.value.text != pattern.toString()) {
                                        toast.value =
                                            context.getString(R.string.draw_pattern_not_match_error) +
                                                    "\n" + context.getString(R.string.lets_stat_from_beginning)
                                        enteredPin.value = TextFieldValue("")
                                        reEnteredPin.value = TextFieldValue("")
                                    } else {
                                        // On a match, the shared submit path repeats the length
                                        // and equality checks, sends the pattern as an ENABLE
                                        // request and resets showDialog.
                                        onSubmitButtonClick(
                                            enteredPin,
                                            reEnteredPin,
                                            showDialog,
                                            context,
                                            toast,
                                            blockerPageViewModel
                                        )
                                    }
                                } else {
                                    // Reached only when both entries are already filled; the
                                    // drawing is logged and not stored.
                                    Timber.d("==>>")
                                }
                            }
                        }
                    }
                }

                override fun onStart(dot: Dot) {

                }

            }
        )
    }
}

/**
 * Replaces the model in showDialog with a default SettingPageItemModel. The dismiss request, the
 * back arrow and a successful submit all go through here.
 */
private fun dismissDialog(showDialog: MutableState<SettingPageItemModel>) {
    showDialog.value = SettingPageItemModel()
}

/**
 * Shared by the continue button and a matching pattern. It validates the two entries and, only
 * when both pass, sends an ENABLE request and closes the dialog.
 */
private fun onSubmitButtonClick(
    enteredPin: MutableState<TextFieldValue>,
    reEnteredPin: MutableState<TextFieldValue>,
    showDialog: MutableState<SettingPageItemModel>,
    context: Context,
    toast: MutableState<String>,
    blockerPageViewModel: BlockerPageViewModel
) {
    // Both values are trimmed, so surrounding spaces in a password neither count toward its length
    // nor cause a mismatch; the trimmed first value is the one that gets stored.
    val enteredPinValue = enteredPin.value.text.trim()
    val reEnteredPinValue = reEnteredPin.value.text.trim()

    // Picks a length error and a mismatch error for the current type. For PIN the length error
    // reuses the enter-PIN hint text; any type other than PIN or PASSWORD gets the pattern
    // messages.
    val (lengthError, mismatchError) = when (showDialog.value.numberValue) {
        AppLockTypeIdentifiers.PIN.value -> {
            context.getString(R.string.enter_pin_hint) to
                    context.getString(R.string.enter_pin_not_match_error)
        }

        AppLockTypeIdentifiers.PASSWORD.value -> {
            context.getString(R.string.enter_password_length_error) to
                    context.getString(R.string.enter_password_not_match_error)
        }

        else -> {
            context.getString(R.string.draw_pattern_four_dot_error) to
                    context.getString(R.string.draw_pattern_not_match_error)
        }
    }

    // The length check runs first, so a short entry reports the length error even when the two
    // entries also differ. Example: "12" and "1234" give lengthError, while "1234" and "1243" give
    // mismatchError.
    if (enteredPinValue.length < 4 || reEnteredPinValue.length < 4) {
        toast.value = lengthError
        return
    } else {
        if (enteredPinValue != reEnteredPinValue) {
            toast.value = mismatchError
            return
        } else {
            // valueStoreKeyFirst and numberValue are read before dismissDialog runs, because it
            // replaces showDialog.value and later reads would see the default model. The confirmed
            // value is passed as customMessage.
            blockerPageViewModel.blockingEnableDisableAction(
                valueStoreKeyFirst = showDialog.value.valueStoreKeyFirst,
                numberValue = showDialog.value.numberValue,
                customMessage = enteredPinValue,
                requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE
            )
            // Closing happens only after the request has been handed to the view model; every
            // failed check above returns early, leaving the dialog open and both entries as they
            // were.
            dismissDialog(
                showDialog = showDialog
            )
        }
    }
}
