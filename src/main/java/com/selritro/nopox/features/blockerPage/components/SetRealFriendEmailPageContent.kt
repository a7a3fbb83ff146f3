/*
 * Shows a full-width dialog that asks for an email address twice and checks it before handing it
 * back to the caller. Validation runs inside the Continue button's click handler. Failures write a
 * message into a local state that ShowSnackbar reads. Success sends the caller a copy of the
 * current SettingPageItemModel carrying the cleaned address, then resets the shared showDialog
 * state. Every exit path ends in dismissDialog, so the shared state is the only channel the dialog
 * uses to close itself.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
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
import com.selritro.nopox.commons.utils.CommonUtils
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.theme.dialogBackground

/**
 * Composable whose title comes from showDialog.value and which reports a valid address through
 * isSuccess. The caller owns showDialog and sees it reset to a default model whenever the dialog
 * closes, by back or by success.
 */
@Composable
fun SetRealFriendEmailPageContent(
    showDialog: MutableState<SettingPageItemModel>,
    blockerPageViewModel: BlockerPageViewModel,
    isSuccess: (SettingPageItemModel) -> Unit
) {
    val context = LocalContext.current
    // The constant key 1 never changes, so these three states persist across recompositions and
    // are rebuilt only when the composable enters composition again; reopening therefore starts
    // with empty fields and no message.
    val toast = remember(1) { mutableStateOf("") }
    val enteredEmail = remember(1) { mutableStateOf(TextFieldValue("")) }
    val reEnteredEmail = remember(1) { mutableStateOf(TextFieldValue("")) }

    // onDismissRequest handles the system back press and taps outside the dialog; it logs the same
    // "back" event as the title's back arrow so both exits report alike. usePlatformDefaultWidth =
    // false lets the Box below fill the screen width, limited only by its own padding.
    Dialog(
        onDismissRequest = {
            AmplitudeEventsUtil.amplitudeEventSetRealFriendEmailPage("back")
            dismissDialog(showDialog)
        },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Padding comes before background, so the 16 margin stays transparent around the rounded
        // dialog surface.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(DisplayUnitConverterCompose.getDP(16).dp)
                .background(dialogBackground, shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(12).dp))
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                PageTitleWhereAboutMessageShow(
                    showDialog.value.title,
                    onBack = {
                        AmplitudeEventsUtil.amplitudeEventSetRealFriendEmailPage("back")
                        dismissDialog(showDialog)
                    })

                // The items run in a fixed order: image, two message blocks, first field, message
                // block, second field, three-line message block, Continue button, bottom spacer.
                LazyColumn(horizontalAlignment = Alignment.CenterHorizontally) {
                    item {
                        Image(
                            painter = painterResource(R.drawable.il_email),
                            null, // decorative image
                            modifier = Modifier.height(DisplayUnitConverterCompose.getDP(200).dp)
                        )
                    }
                    item {
                        // Each message list is rebuilt from string resources whenever its item
                        // composes; it holds no state between compositions.
                        val messageText = mutableListOf<String>()
                        messageText.add(stringResource(R.string.set_real_friend_email_page_message_0))
                        // Unlike the later ExistingRuleDescription calls, this one omits the
                        // second argument, so that parameter's default is used here.
                        ExistingRuleDescription(messageText)
                    }
                    item {
                        val messageText = mutableListOf<String>()
                        messageText.add(stringResource(R.string.set_real_friend_email_page_message_1))
                        ExistingRuleDescription(messageText, "")
                    }
                    item {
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
                            // NopoXTextInput receives the MutableState itself, not its text, and
                            // the click handler later reads enteredEmail.value, so typing flows
                            // straight into the validation.
                            NopoXTextInput(
                                hintText = stringResource(R.string.enter_email_address_hint),
                                enteredText = enteredEmail,
                                keyboardType = KeyboardType.Text,
                                textAlign = TextAlign.Start,
                                background = colorResource(R.color.bg_blue_dark_overlay_dark)
                            )
                        }
                    }
                    item {
                        val messageText = mutableListOf<String>()
                        messageText.add(stringResource(R.string.set_real_friend_email_page_message_2))
                        //template message
                        messageText.add(stringResource(R.string.set_real_friend_email_page_body))
                        ExistingRuleDescription(messageText, "")

                    }
                    item {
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
                            // The second field writes into reEnteredEmail, which the handler
                            // compares with the first field after both are normalised.
                            NopoXTextInput(
                                hintText = stringResource(R.string.re_enter_email_address_hint),
                                enteredText = reEnteredEmail,
                                keyboardType = KeyboardType.Text,
                                textAlign = TextAlign.Start,
                                background = colorResource(R.color.bg_blue_dark_overlay_dark)
                            )
                        }
                    }

                    item {
                        val messageText = mutableListOf<String>()
                        messageText.add(stringResource(R.string.set_real_friend_email_page_message_3))
                        messageText.add(stringResource(R.string.set_real_friend_email_page_message_4))
                        messageText.add(stringResource(R.string.set_real_friend_email_page_message_5))
                        ExistingRuleDescription(messageText, "")
                    }
                    item {
                        // The click handling is attached through the modifier, and the handler
                        // first logs "continue". That event is therefore recorded on every tap,
                        // including taps that then fail validation.
                        OrangeActionButton(
                            modifier = Modifier
                                .padding(DisplayUnitConverterCompose.getDP(0).dp)
                                .clickable {
                                    AmplitudeEventsUtil.amplitudeEventSetRealFriendEmailPage("continue")
                                    val enteredEmailVal =
                                        enteredEmail.value.text.lowercase().trim()
                                    val reEnteredEmailVal =
                                        reEnteredEmail.value.text.lowercase()
                                            .trim()

                                    // Checks run in order and only the first failure sets toast:
                                    // mismatch, then invalid format, then the user's own address.
                                    // Two empty fields match each other and fall through to
                                    // isValidEmail.
                                    if (enteredEmailVal != reEnteredEmailVal) {
                                        //error
                                        toast.value =
                                            context.getString(R.string.enter_email_address_not_match_error)
                                    } else if (!with(CommonUtils) { enteredEmailVal.isValidEmail() }) {
                                        // Writing toast.value is how an error reaches
                                        // ShowSnackbar; the dialog stays open and the typed text
                                        // is kept.
                                        toast.value =
                                            context.getString(R.string.enter_email_address_not_valid_error)
                                    } else if (FirebaseInstanceUtil.firebaseUser()?.email == enteredEmailVal) {
                                        // The entered value is compared with the signed-in
                                        // account's email exactly as firebaseUser() returns it.
                                        // When firebaseUser() is null, the left side is null, so
                                        // this check cannot fail.
                                        toast.value =
                                            context.getString(R.string.enter_email_address_not_self_error)
                                    } else {
                                        // The copy is taken from showDialog.value before
                                        // dismissDialog resets it. Swapping these two calls would
                                        // pass a default model, with its title and other fields
                                        // lost, to isSuccess. The e-mail travels in customMessage,
                                        // which the partner check and the card read.
                                        isSuccess.invoke(
                                            showDialog.value.copy(
                                                customMessage = enteredEmailVal
                                            )
                                        )
                                        // Closing happens here only after isSuccess returns, so
                                        // the caller's callback runs while showDialog still holds
                                        // the original item.
                                        dismissDialog(showDialog)
                                    }
                                },
                            text = stringResource(R.string.continue_tag),
                            fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                            height = DisplayUnitConverterCompose.getDP(32).dp
                        )
                    }
                    // This Row has no children; its padding adds 8 above and 16 below, leaving
                    // space under the Continue button at the end of the list.
                    item {
                        Row(
                            horizontalArrangement = Arrangement.Center,
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(
                                    start = DisplayUnitConverterCompose.getDP(24).dp,
                                    top = DisplayUnitConverterCompose.getDP(8).dp,
                                    end = DisplayUnitConverterCompose.getDP(24).dp,
                                    bottom = DisplayUnitConverterCompose.getDP(16).dp
                                )
                        ) {
                        }
                    }

                }
            }
            // ShowSnackbar sits in the Box after the Column, so it draws over the scrolling
            // content instead of taking a slot in the list.
            ShowSnackbar(message = toast)
        }//end of box
    }//end of dialog
}

/**
 * Closes the dialog by replacing the shared state with a fresh default SettingPageItemModel. The
 * click handler and both back paths call it, which is why success must copy showDialog.value
 * before calling this.
 */
private fun dismissDialog(showDialog: MutableState<SettingPageItemModel>) {
    showDialog.value = SettingPageItemModel()
}
