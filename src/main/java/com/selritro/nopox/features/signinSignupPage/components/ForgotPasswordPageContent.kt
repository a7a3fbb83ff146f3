/*
 * Shows a full-width dialog that asks for an email address and requests a password-reset email,
 * with a loading overlay and snackbar feedback. The composable keeps three remembered states (the
 * snackbar message, the email field and a loading flag) and hands them to actionSubmit.
 * actionSubmit checks the address, raises the loading flag, and writes the callback's message into
 * the snackbar state. The caller gets isSuccess(true) only when a dismissed snackbar message
 * matches one exact success sentence. Dismissing the dialog or pressing the title's back action
 * reports false.
 */
package com.selritro.nopox.features.signinSignupPage.components

import android.content.Context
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AppLoaderView
import com.selritro.nopox.commons.components.NopoXTextInput
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.components.PageTitleWhereAboutMessageShow
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.CommonUtils
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose.getDP
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose.getSP
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseFunctionUtil
import com.selritro.nopox.theme.dialogBackground
import com.selritro.nopox.theme.nopoXTypography

@Composable
fun ForgotPasswordPageContent(isSuccess: (Boolean) -> Unit) {
    // actionSubmit and the snackbar share this message state: a validation error or the server
    // reply written here is what ShowSnackbar displays.
    val toast = remember { mutableStateOf("") }
    val context = LocalContext.current
    val email = remember { mutableStateOf(TextFieldValue("")) }
    // actionSubmit sets this to true before the network call and back to false in its callback. It
    // drives the AppLoaderView overlay.
    val isLoading = remember { mutableStateOf(false) }
    // Turning off usePlatformDefaultWidth lets the dialog span the screen, so the Box's 16dp
    // padding becomes the only side margin. Dismissing logs the same "back" event as the title's
    // back action and reports false.
    Dialog(
        onDismissRequest = {
            AmplitudeEventsUtil.amplitudeEventForgotPasswordPage("back")
            isSuccess(false) }, properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .padding(getDP(16).dp)
                .background(
                    color = dialogBackground,
                    shape = RoundedCornerShape(getDP(12).dp)
                )
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The trailing lambda is the back action. It repeats onDismissRequest so both
                // exits log and report the same way.
                PageTitleWhereAboutMessageShow(
                    stringResource(R.string.reset_password)
                ) {
                    AmplitudeEventsUtil.amplitudeEventForgotPasswordPage("back")
                    isSuccess(false)
                }
                Spacer(modifier = Modifier.size(getDP(16).dp))
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = getDP(24).dp,
                            vertical = getDP(0).dp
                        ),
                    text = stringResource(R.string.reset_password_page_message),
                    color = Color.White,
                    style = nopoXTypography.h5.copy(
                        fontSize = getSP(15).sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Start,
                        lineHeight = getSP(22).sp
                    )
                )
                Spacer(modifier = Modifier.size(getDP(16).dp))
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            start = getDP(24).dp,
                            top = getDP(0).dp,
                            end = getDP(24).dp,
                            bottom = getDP(0).dp
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Pressing Done on the keyboard runs the same submit path as the orange
                    // button, reading the field's current text.
                    NopoXTextInput(
                        stringResource(R.string.email),
                        email,
                        KeyboardType.Text,
                        textAlign = TextAlign.Start,
                        background = colorResource(R.color.bg_blue_dark_overlay_dark),
                        imeAction = ImeAction.Done,
                        onActionDone = {
                            actionSubmit(email.value.text, toast, context, isLoading)
                        }
                    )
                }

                Spacer(modifier = Modifier.size(getDP(24).dp))
                OrangeActionButton(
                    Modifier
                        .padding(getDP(0).dp)
                        .clickable {
                            actionSubmit(email.value.text, toast, context, isLoading)
                        },
                    text = stringResource(R.string.send_reset_email),
                    fontSize = getSP(16).sp,
                    height = getDP(32).dp
                )
                Spacer(modifier = Modifier.size(getDP(24).dp))
            }

            // Success is recognised only by comparing the dismissed message with this literal
            // English sentence. Any other reply text, including validation and failure messages,
            // leaves the dialog open without calling isSuccess.
            ShowSnackbar(toast, onActionDismissed = {
                if(it == "The email has been sent successfully. Check your mailbox."){
                    isSuccess(true)
                }
            })

            // It is placed after the Column and the snackbar inside the Box, so while loading it
            // is drawn over them.
            if (isLoading.value) {
                AppLoaderView()
            }
        }
    }
}

/**
 * Checks the entered address and, when it passes, asks FirebaseFunctionUtil to send the reset
 * email. It reports every outcome through the toast state rather than a return value.
 */
fun actionSubmit(
    email: String,
    toast: MutableState<String>,
    context: Context,
    isLoading: MutableState<Boolean>
) {
    val inputEmail = email.lowercase().trim().replace(" ", "")
    // An invalid or empty address returns early, so the loading flag is not set and no analytics
    // event is logged.
    if (inputEmail.isEmpty() || !with(CommonUtils) { inputEmail.isValidEmail() }) {
        toast.value = context.getString(R.string.enter_valid_email)
        return
    }
    isLoading.value = true
    AmplitudeEventsUtil.amplitudeEventForgotPasswordPage("send_reset_email")
    // The callback's string is shown whether the request succeeded or failed. The dialog closes
    // only through the snackbar dismissal check in ForgotPasswordPageContent.
    FirebaseFunctionUtil.callSendForgotAccountPasswordEmail(inputEmail) {
        isLoading.value = false
        toast.value = it
    }
}
