/*
 * Shows a full-width dialog in which the user edits the custom message of one setting item held in
 * the caller's MutableState. The text field starts from that item's customMessage and keeps its
 * own remembered copy while the user types. On Continue the trimmed text is mapped to a switch
 * type and checked. A valid message goes to isSuccess as a copy of the item, and a rejected one
 * goes into a local message state that is shown by ShowSnackbar. The dismiss, back and
 * successful-continue paths each log an event and reset the shared state to a default
 * SettingPageItemModel.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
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
import com.selritro.nopox.database.switchStatus.SwitchIdentifier
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers
import com.selritro.nopox.theme.nopoXTypography
import com.selritro.nopox.theme.dialogBackground

import java.util.Locale

/**
 * The caller owns showDialog and reads its reset to a default SettingPageItemModel as the end of
 * the dialog; isSuccess is called at most once per successful Continue, before that reset.
 */
@Composable
fun AddCustomMessagePageContent(
    showDialog: MutableState<SettingPageItemModel>,
    isSuccess: (SettingPageItemModel) -> Unit,
) {

    // Starts empty; the Continue handler writes the long-sentence error text here, and
    // ShowSnackbar below receives this same state.
    val toast = remember {
        mutableStateOf("")
    }

    val context = LocalContext.current

    // Because of remember, customMessage is read only on first composition, so later changes to
    // showDialog.value do not overwrite what the user has typed.
    val enteredMessage = remember { mutableStateOf(TextFieldValue(showDialog.value.customMessage)) }
    // Dismissing from outside or with system back logs "back_" plus the identifier name. The name
    // is lowercased with Locale.ROOT, so a name such as LONG_SENTENCE_CUSTOM_MESSAGE always
    // becomes long_sentence_custom_message whatever the device locale. The dialog opts out of the
    // platform default width so fillMaxWidth below can span the window.
    Dialog(
        onDismissRequest = {
            AmplitudeEventsUtil.amplitudeEventCustomMessagePage("back_${showDialog.value.identifier.name.lowercase(
                Locale.ROOT)}")
            showDialog.value = SettingPageItemModel()
        },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Padding comes before background, so the rounded panel is inset 16 units from the window
        // edges instead of painting into them.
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
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The header's back action repeats the dialog's dismiss handling, so both exits
                // log the same event name and clear the state the same way.
                PageTitleWhereAboutMessageShow(
                    title = showDialog.value.title,
                    onBack = {
                        AmplitudeEventsUtil.amplitudeEventCustomMessagePage("back_${showDialog.value.identifier.name.lowercase(Locale.ROOT)}")
                        showDialog.value = SettingPageItemModel()
                    }
                )
                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))
                // Shows the item's explanatory message above the input, left-aligned inside
                // 24-unit side padding.
                Text(
                    text = showDialog.value.message,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                            vertical = DisplayUnitConverterCompose.getDP(0).dp
                        ),
                    color = Color.White,
                    style = nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Start,
                        lineHeight = DisplayUnitConverterCompose.getSP(22).sp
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
                    // The field writes straight into enteredMessage, which the Continue handler
                    // reads when the button is clicked.
                    NopoXTextInput(
                        hintText = stringResource(id = R.string.add_custom_message_hint),
                        enteredText = enteredMessage,
                        keyboardType = KeyboardType.Text,
                        textAlign = TextAlign.Start,
                        background = colorResource(R.color.bg_blue_dark_overlay_dark),
                    )
                }
                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(24).dp))
                OrangeActionButton(
                    modifier = Modifier
                        .padding(
                            DisplayUnitConverterCompose.getDP(0).dp
                        )
                        .clickable {
                            // The text is trimmed first, so input made only of spaces counts as
                            // empty and is accepted. For a long-sentence item, "  hello  " becomes
                            // "hello", which has 5 characters and fails the 20-character minimum.
                            var text = enteredMessage.value.text.trim()
                            // Any identifier not listed falls back to BLOCK_SCREEN_CUSTOM_MESSAGE,
                            // and that type passes the check below with any text.
                            val switchType = when (showDialog.value.identifier) {
                                SettingPageItemIdentifiers.LONG_SENTENCE_CUSTOM_MESSAGE -> {
                                    SwitchIdentifier.LONG_SENTENCE_MESSAGE
                                }

                                SettingPageItemIdentifiers.BLOCKED_SCREEN_MESSAGE -> {
                                    SwitchIdentifier.BLOCK_SCREEN_CUSTOM_MESSAGE
                                }

                                SettingPageItemIdentifiers.VPN_NOTIFICATION_MESSAGE -> {
                                    SwitchIdentifier.VPN_NOTIFICATION_CUSTOM_MESSAGE
                                }

                                else -> {
                                    SwitchIdentifier.BLOCK_SCREEN_CUSTOM_MESSAGE
                                }
                            }

                            // An empty message is accepted; a long-sentence message needs at least 20 characters
                            if (text.isEmpty() || (text.length >= 20 && switchType == SwitchIdentifier.LONG_SENTENCE_MESSAGE)
                                || switchType == SwitchIdentifier.BLOCK_SCREEN_CUSTOM_MESSAGE
                                || switchType == SwitchIdentifier.VPN_NOTIFICATION_CUSTOM_MESSAGE
                            ) {
                                // The continue event uses the same lowercased identifier suffix as
                                // the back event.
                                AmplitudeEventsUtil.amplitudeEventCustomMessagePage("continue_${showDialog.value.identifier.name.lowercase(Locale.ROOT)}")
                                // The copy is taken before showDialog is reset, so the callback
                                // still gets the item's title and identifier along with the
                                // trimmed text.
                                isSuccess(
                                    showDialog.value.copy(
                                        customMessage = text
                                    )
                                )
                                // Resetting only after isSuccess keeps the callback's data intact,
                                // and the reset then tells the caller to close the dialog.
                                showDialog.value = SettingPageItemModel()

                            } else {
                                // Only a non-empty long-sentence message shorter than 20
                                // characters reaches this branch. The dialog stays open and the
                                // typed text is kept so the user can extend it.
                                toast.value = context.getString(R.string.add_custom_long_sentence_text_limit_error)
                            }
                        },
                    text = stringResource(id = R.string.continue_tag),
                    fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                    height = DisplayUnitConverterCompose.getDP(32).dp,
                )
                Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(24).dp))
            }
            // Placed inside the outer Box after the Column, so the error message is drawn over the
            // dialog content rather than pushing the content down.
            ShowSnackbar(toast)
        }
    }
}
