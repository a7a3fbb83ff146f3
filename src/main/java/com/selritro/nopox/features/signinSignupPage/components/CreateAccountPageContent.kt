/*
 * Renders a create-account form (email, password, retyped password) over a gradient and takes the
 * user through local checks, account creation, a verification-email dialog and then sign-in. Both
 * the keyboard Done action and the bottom button call actionSubmit, which validates the input and
 * passes it to actionSignUpLogin; on success, that function requests a verification email and
 * raises the dialog. The dialog's confirm action asks the server whether the address is verified,
 * then signs in, restores data and restarts the main activity; its dismiss action deletes the
 * account and signs out. The composable owns the text, toast and dialog states and passes them by
 * reference into the private helpers, while the view model's showProgressBar flag drives the
 * loader through every stage.
 */
package com.selritro.nopox.features.signinSignupPage.components

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AppLoaderView
import com.selritro.nopox.commons.components.NopoXAlertDialog
import com.selritro.nopox.commons.components.NopoXTextInput
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.CommonUtils
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseAuthUtil
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseFunctionUtil
import com.selritro.nopox.features.mainActivityPage.utils.MainActivityUtils
import com.selritro.nopox.features.profilePage.utils.ProfilePageUtils
import com.selritro.nopox.features.signinSignupPage.SignInSignUpPageState
import com.selritro.nopox.features.signinSignupPage.SignInSignUpPageViewModel
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Full-screen sign-up overlay. Both the system back action and the close icon call isSignIn with
 * false.
 */
@Composable
fun CreateAccountPageContent(
    isSignIn: (Boolean) -> Unit,
) {
    // Shared message slot, starting empty: any step writes a string here, and the ShowSnackbar at
    // the top of the screen displays it.
    val toast = remember { mutableStateOf("") }
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // Only setStateShowProgressBar is called on this view model here, and showProgressBar is
    // collected so each change recomposes the screen and toggles the loader.
    val signInSignUpPageViewModel: SignInSignUpPageViewModel =
        mavericksViewModel()
    val showProgressBar =
        signInSignUpPageViewModel.collectAsState(SignInSignUpPageState::showProgressBar)

    // The field states are passed as MutableState objects, not their text, so the helpers read
    // whatever is typed at the moment of submission.
    val textFieldEmail = remember {
        mutableStateOf(TextFieldValue(""))
    }
    val textFieldPasswordValue = remember {
        mutableStateOf(TextFieldValue(""))
    }
    val textFieldRetypePasswordValue = remember {
        mutableStateOf(TextFieldValue(""))
    }
    // Becomes true once a verification email has been requested. It also serves as the dialog's
    // show state, so the dialog can clear it.
    val showVerificationEmail = remember {
        mutableStateOf(false)
    }

    val colors: List<Color> = listOf(
        colorResource(R.color.sign_page_gradient_top),
        colorResource(R.color.sign_page_gradient_middle),
        colorResource(R.color.sign_page_gradient_bottom)
    )

    // The gradient runs from pixel 0 to 1000, and by default the bottom colour is clamped beyond
    // that on taller screens.
    val brush = Brush.verticalGradient(colors = colors, startY = 0f, endY = 1000f)

    // handling back button/action
    androidx.activity.compose.BackHandler(enabled = true) {
        // Back press logs a "back" analytics event before leaving, which the close icon does not
        // do.
        AmplitudeEventsUtil.amplitudeEventCreateAccountPage(
            eventProp = "back"
        )
        isSignIn(false)
    }

    // The empty clickable consumes taps on the overlay so they do not fall through to whatever is
    // drawn beneath it.
    Box(
        Modifier
            .fillMaxSize()
            .clickable { }) {
        Column(
            modifier = Modifier
                .background(brush)
                .fillMaxSize()
                .padding(36.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(24).dp))

            // Email
            NopoXTextInput(
                stringResource(R.string.email),
                textFieldEmail, KeyboardType.Email,
                textAlign = TextAlign.Start,
                background = colorResource(id = R.color.bg_blue_dark_overlay_dark),
                imeAction = ImeAction.Next,
            )
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(16).dp))

            // Password
            NopoXTextInput(
                stringResource(R.string.password),
                textFieldPasswordValue, KeyboardType.Password, isTrailingIconShow = true,
                textAlign = TextAlign.Start,
                background = colorResource(id = R.color.bg_blue_dark_overlay_dark),
                imeAction = ImeAction.Next,
            )
            // The retyped-password field's Done key runs the same actionSubmit as the bottom
            // button.
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(16).dp))

            // Retype Password
            NopoXTextInput(
                stringResource(R.string.retype_password),
                textFieldRetypePasswordValue, KeyboardType.Password, isTrailingIconShow = true,
                textAlign = TextAlign.Start,
                background = colorResource(id = R.color.bg_blue_dark_overlay_dark),
                imeAction = ImeAction.Done,
                onActionDone = {
                    actionSubmit(textFieldEmail, textFieldPasswordValue, textFieldRetypePasswordValue, toast, context, signInSignUpPageViewModel, isSignIn, coroutineScope, showVerificationEmail)
                }
            )
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(16).dp))

            // Extra space at the end of the column keeps the last field clear of the button bar,
            // which is drawn over the bottom of this column.
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(200).dp))
        }

        // Declared after the column inside the same Box, so the bar sits on top of the form at the
        // bottom edge.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(colorResource(id = R.color.bg_blue_dark_overlay)),
            contentAlignment = Alignment.Center
        ) {
            OrangeActionButton(
                modifier = Modifier
                    .padding(DisplayUnitConverterCompose.getDP(26).dp)
                    .clickable {
                        // Same call as the retype field's Done action, so both paths validate and
                        // submit identically.
                        actionSubmit(textFieldEmail, textFieldPasswordValue, textFieldRetypePasswordValue, toast, context, signInSignUpPageViewModel, isSignIn, coroutineScope, showVerificationEmail)
                    },
                text = stringResource(R.string.create_account)
            )
        }

        // Closes the page directly through isSignIn(false), without logging an analytics event.
        Icon(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(
                    start = DisplayUnitConverterCompose.getDP(0).dp,
                    top = DisplayUnitConverterCompose.getDP(8).dp,
                    end = DisplayUnitConverterCompose.getDP(16).dp,
                    bottom = DisplayUnitConverterCompose.getDP(8).dp,
                )
                .size(DisplayUnitConverterCompose.getDP(28).dp)
                .clickable {
                    isSignIn(false)
                },
            tint = Color.White
        )

        // Crossfade animates the dialog in and out as showVerificationEmail flips, and the dialog
        // is composed only while that value is true.
        Crossfade(targetState = showVerificationEmail.value) { targetState ->
            if (targetState) {
                val title = stringResource(R.string.email_verification_alert_title)
                val description = stringResource(R.string.email_verification_alert_message)
                    .replace("123", textFieldEmail.value.text)
                val buttonLabel = stringResource(R.string.email_verification_alert_action_button)
                val alertDialogShowState = showVerificationEmail
                val confirmAction = {
                    signInSignUpPageViewModel.setStateShowProgressBar(true)
                    val email =
                        textFieldEmail.value.text.lowercase(Locale.ROOT).trim().toString()
                            .replace(" ", "")
                    FirebaseFunctionUtil.callCheckUSerEmailIsVerified(email) { status ->
                        signInSignUpPageViewModel.setStateShowProgressBar(false)
                        // Only a verified address proceeds to sign-in, which is called with false
                        // as the first argument, where account creation in actionSignUpLogin
                        // passes true.
                        if (status) {
                            signInSignUpPageViewModel.setStateShowProgressBar(true)
                            FirebaseAuthUtil.firebaseAuthWithEmail(
                                false,
                                email,
                                textFieldPasswordValue.value.text,
                                context
                            ) { isSuccess, message ->
                                if (isSuccess) {
                                    // Backup and restore runs on the IO dispatcher, and the
                                    // progress flag is cleared before the main activity is
                                    // restarted.
                                    coroutineScope.launch(Dispatchers.IO) {
                                        ProfilePageUtils.backupAndRestoreDataAfterLogin()
                                        signInSignUpPageViewModel.setStateShowProgressBar(false)
                                        MainActivityUtils.restartMainActivity()
                                        signInSignUpPageViewModel.setStateShowProgressBar(false)
                                    }
                                } else {
                                    signInSignUpPageViewModel.setStateShowProgressBar(false)
                                }
                            }
                        } else {
                            // Unverified address: an error is shown and the dialog state is kept
                            // true, so the user can verify and confirm again.
                            signInSignUpPageViewModel.setStateShowProgressBar(false)
                            toast.value =
                                context.getString(R.string.email_verification_verification_error)
                            showVerificationEmail.value = true
                        }
                    }
                }

                // Keyed on the state object and view model, which keep the same instances, so the
                // remembered lambda still reads the current email text when it runs. It deletes
                // the account through the server function and signs out, and it clears the loader
                // only in that callback.
                val dismissAction = remember(key1 = textFieldEmail, key2 = signInSignUpPageViewModel) {{
                    val email = textFieldEmail.value.text.lowercase(Locale.ROOT).trim().toString()
                        .replace(" ", "")
                    signInSignUpPageViewModel.setStateShowProgressBar(true)
                    FirebaseFunctionUtil.callDeleteUserAccount(email) {
                        FirebaseAuthUtil.onlySignOut()
                        signInSignUpPageViewModel.setStateShowProgressBar(false)
                    }
                }}

                // Receives the same showVerificationEmail state, so the dialog can hide itself by
                // writing false.
                NopoXAlertDialog(
                    null,
                    title,
                    buttonLabel,
                    description,
                    showAlertDialog = alertDialogShowState,
                    isSubmitClick = confirmAction,
                    isNoClick = dismissAction
                )
            }
        }

        // Loader
        if (showProgressBar.value) {
            // Composed after the form and the dialog, so the loader covers both while a request is
            // running.
            AppLoaderView()
        }

        Box(modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.TopCenter)) {
            // Declared last in the outer Box, so messages appear above everything else at the top
            // centre.
            ShowSnackbar(message = toast)
        }
    }
}

/**
 * Creates the account (first argument true) with the already-normalized email. On success, it asks
 * the server to send a verification email, shows the returned text as the toast and opens the
 * dialog. On failure, it clears the loader and shows the generic error followed by the returned
 * message on a new line.
 */
private fun actionSignUpLogin(
    email: String,
    textFieldPasswordValue: MutableState<TextFieldValue>,
    signInSignUpPageViewModel: SignInSignUpPageViewModel,
    isSignIn: (Boolean) -> Unit,
    context: Context,
    toast: MutableState<String>,
    coroutineScope: CoroutineScope,
    showVerificationEmail: MutableState<Boolean>
) {
    // The catch covers only exceptions thrown while this call runs; callback code that runs later
    // is outside this try.
    try {
        signInSignUpPageViewModel.setStateShowProgressBar(true)
        FirebaseAuthUtil.firebaseAuthWithEmail(
            true,
            email,
            textFieldPasswordValue.value.text,
            context
        ) { isSuccess, message ->
            if (isSuccess) {
                FirebaseFunctionUtil.callSendCreateAccountVerificationEmail(email) { description ->
                    toast.value = description
                    showVerificationEmail.value = true
                }
            } else {
                signInSignUpPageViewModel.setStateShowProgressBar(false)
                toast.value = context.getString(R.string.something_wrong_try_again) + "\n" + message
            }
        }
    } catch (e: Exception) {
        signInSignUpPageViewModel.setStateShowProgressBar(false)
        toast.value = context.getString(R.string.something_wrong_try_again)
        Timber.d("==>>== Google sign in failed with ${e.message}")
    }
}

/**
 * Validates the form before any network call, in this order: email present and well-formed,
 * password at least 6 characters, passwords matching. Each failure writes one toast and stops,
 * e.g. password "abc12" (5 characters) reports an invalid password even if the retyped value
 * matches.
 */
private fun actionSubmit(
    textFieldEmail: MutableState<TextFieldValue>,
    textFieldPasswordValue: MutableState<TextFieldValue>,
    textFieldRetypePasswordValue: MutableState<TextFieldValue>,
    toast: MutableState<String>,
    context: Context,
    signInSignUpPageViewModel: SignInSignUpPageViewModel,
    isSignIn: (Boolean) -> Unit,
    coroutineScope: CoroutineScope,
    showVerificationEmail: MutableState<Boolean>
) {
    // Lower-cases with Locale.ROOT so the result does not depend on device language, then strips
    // surrounding and inner spaces.
    val email =
        textFieldEmail.value.text.lowercase(Locale.ROOT).trim().toString()
            .replace(" ", "")
    // with(CommonUtils) brings the isValidEmail extension into scope for this check.
    if (email.isNotEmpty() && with(CommonUtils) { email.isValidEmail() }) {
        if (textFieldPasswordValue.value.text.length < 6) {
            toast.value = context.getString(R.string.enter_valid_password)
        } else if (textFieldPasswordValue.value.text != textFieldRetypePasswordValue.value.text) {
            toast.value =
                context.getString(R.string.create_account_password_not_match)
        } else {
            // The "create_account" event is logged only after every local check has passed.
            AmplitudeEventsUtil.amplitudeEventCreateAccountPage(
                eventProp = "create_account"
            )
            actionSignUpLogin(
                email,
                textFieldPasswordValue,
                signInSignUpPageViewModel,
                isSignIn,
                context,
                toast,
                coroutineScope,
                showVerificationEmail
            )
        }
    } else {
        toast.value = context.getString(R.string.enter_valid_email)
    }
}
