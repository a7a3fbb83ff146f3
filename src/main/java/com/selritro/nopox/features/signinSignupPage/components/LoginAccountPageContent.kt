/*
 * Renders the email-and-password login screen with a Google sign-in option, layered in one
 * full-screen Box. The close icon, the bottom Google section, the loader and the forgot-password
 * overlay are drawn over the form in that order. The text fields keep their input in remembered
 * states that actionSubmit reads; it validates them and hands valid input to actionSignUpLogin,
 * which starts Firebase email sign-in. Both sign-in paths share the view model's progress flag and
 * a toast string that validation and sign-in failures fill with a message. Leaving the page, by
 * back or by the close icon, is reported through isSignIn(false).
 */
package com.selritro.nopox.features.signinSignupPage.components

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.GoogleAuthProvider
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AppLoaderView
import com.selritro.nopox.commons.components.AutoSizeText
import com.selritro.nopox.commons.components.GoogleLoginButton
import com.selritro.nopox.commons.components.NopoXTextInput
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.CommonUtils
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseAuthUtil
import com.selritro.nopox.features.signinSignupPage.SignInSignUpPageState
import com.selritro.nopox.features.signinSignupPage.SignInSignUpPageViewModel
import com.selritro.nopox.features.signinSignupPage.utils.GoogleSignInUtils
import com.selritro.nopox.theme.nopoXTypography
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

@Composable
fun LoginAccountPageContent(isSignIn: (Boolean) -> Unit) {
    // Message text shared by all error paths; the constant key 1 means it survives recomposition
    // just as an unkeyed remember would.
    val toast = remember(1) { mutableStateOf("") }
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val viewModel: SignInSignUpPageViewModel = mavericksViewModel()
    // Read from the Mavericks state, so setStateShowProgressBar calls from the callbacks below
    // recompose this screen and toggle the loader.
    val showProgressBar by viewModel.collectAsState(SignInSignUpPageState::showProgressBar)
    val showForgotPasswordPage = remember { mutableStateOf(false) }
    // Raw field contents; actionSubmit reads them only at submit time, so nothing is validated
    // while typing.
    val email = remember { mutableStateOf(TextFieldValue("")) }
    val password = remember { mutableStateOf(TextFieldValue("")) }

    // Registered during composition so the Google account picker's result comes back to this
    // callback even after recomposition.
    val googleSignInLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        try {
            val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
            // A cancelled or failed pick makes getResult throw ApiException, which ends in the
            // catch below with the loader hidden.
            val account = task.getResult(ApiException::class.java)
            Timber.d("==>>== firebaseAuthWithGoogle: " + account.id)
            // Set again because the result arrives after the picker closes; the loader stays up
            // while Firebase checks the credential.
            viewModel.setStateShowProgressBar(true)
            // A missing ID token throws here on the non-null assertion and is handled by the same
            // catch as a failed pick.
            val credential = GoogleAuthProvider.getCredential(account.idToken!!, null)
            // Success restores the data and restarts the app; failure hides the loader, shows the
            // error and closes the page, as on the sign-in page.
            FirebaseAuthUtil.firebaseAuthWithCredential(
                credential,
                context,
                LoginResultHandler(coroutineScope, viewModel, toast, context, isSignIn)
            )
        } catch (e: Exception) {
            viewModel.setStateShowProgressBar(false)
            toast.value = context.getString(R.string.something_wrong_try_again)
            Timber.d("==>>== Google sign in failed with " + e.message)
        }
    }

    // Colours run from y=0 to y=1000 pixels; beyond 1000 the bottom colour is held, since the
    // default tile mode clamps.
    val backgroundGradient = Brush.verticalGradient(
        listOf(
            colorResource(R.color.sign_page_gradient_top),
            colorResource(R.color.sign_page_gradient_middle),
            colorResource(R.color.sign_page_gradient_bottom),
        ),
        0f,
        1000f
    )

    // System back logs the event and closes the page through the callback instead of leaving the
    // activity.
    BackHandler { AmplitudeEventsUtil.amplitudeEventLoginAccountPage("back"); isSignIn(false) }

    // The empty click handler keeps touches from reaching whatever lies below this page
    Box(modifier = Modifier
        .fillMaxSize()
        .clickable {}, contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .background(backgroundGradient)
                .fillMaxSize()
                .padding(36.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(24).dp))

            AutoSizeText(
                text = stringResource(id = R.string.login_tag),
                style = nopoXTypography.h5.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                ),
                color = colorResource(id = R.color.white),
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(30).dp))
            NopoXTextInput(
                hintText = stringResource(id = R.string.email),
                enteredText = email,
                keyboardType = KeyboardType.Email,
                textAlign = TextAlign.Start,
                background = colorResource(id = R.color.bg_blue_dark_overlay_dark),
                imeAction = ImeAction.Next
            )
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(16).dp))
            NopoXTextInput(
                hintText = stringResource(id = R.string.password),
                enteredText = password,
                background = colorResource(id = R.color.bg_blue_dark_overlay_dark),
                keyboardType = KeyboardType.Password,
                textAlign = TextAlign.Start,
                isTrailingIconShow = true,
                imeAction = ImeAction.Done
            ) {
                // Same submit path as the login button, passed as the password input's trailing
                // lambda.
                actionSubmit(email, password, toast, context, coroutineScope, isSignIn, viewModel)
            }

            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(16).dp))

            Box(modifier = Modifier.fillMaxWidth()) {
                // Receives the shared toast state, so any message written by validation or sign-in
                // appears here, just above the login button.
                ShowSnackbar(toast)
            }

            // clickable is applied after the padding, so the 26-unit vertical padding lies outside
            // the tap area.
            OrangeActionButton(
                Modifier
                    .padding(DisplayUnitConverterCompose.getDP(0).dp, DisplayUnitConverterCompose.getDP(26).dp)
                    .clickable {
                        actionSubmit(email, password, toast, context, coroutineScope, isSignIn, viewModel)
                    },
                stringResource(id = R.string.login_tag)
            )
    
            AutoSizeText(
                text = stringResource(id = R.string.forgot_password),
                style = nopoXTypography.h5.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                ),
                color = colorResource(id = R.color.accent_color),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        AmplitudeEventsUtil.amplitudeEventLoginAccountPage("forgot_password")
                        // Only flips the flag; the Crossfade at the end of the Box then draws the
                        // forgot-password page over everything.
                        showForgotPasswordPage.value = true
                    })
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(200).dp))
        }

        // Placed after the form in the Box so it is drawn above the form at the top-right corner.
        Icon(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = null,
            tint = Color.White,
            modifier =
            Modifier
                .align(Alignment.TopEnd)
                .padding(
                    DisplayUnitConverterCompose.getDP(0).dp,
                    DisplayUnitConverterCompose.getDP(8).dp,
                    DisplayUnitConverterCompose.getDP(16).dp,
                    DisplayUnitConverterCompose.getDP(8).dp
                )
                .size(DisplayUnitConverterCompose.getDP(28).dp)
                .clickable {
                    AmplitudeEventsUtil.amplitudeEventLoginAccountPage("close")
                    isSignIn(false)
                }
        )

        // Anchored to the bottom of the screen and drawn over the lower part of the form column.
        Column(modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.BottomCenter), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {

            Text(text = stringResource(id = R.string.or), color = colorResource(id = R.color.sub_title_text_color), textAlign = TextAlign.Center, style = nopoXTypography.h6.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            ))
            Box(modifier = Modifier.padding(0.dp, 26.dp)) {
                GoogleLoginButton {
                    AmplitudeEventsUtil.amplitudeEventLoginAccountPage("google_login")
                    // The loader goes up before the picker opens; the launcher callback either
                    // keeps it during Firebase sign-in or clears it on failure.
                    viewModel.setStateShowProgressBar(true)
                    googleSignInLauncher.launch(GoogleSignInUtils.initSignIn(context).signInIntent)
                }
            }
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(16).dp))
        }


        // Composed after the form and the Google section so it covers them while a sign-in runs.
        if (showProgressBar) AppLoaderView()

        // Last child, so the forgot-password page sits on top even of the loader; its callback
        // sets the flag back to false to close it.
        Crossfade(targetState = showForgotPasswordPage.value) { visible ->
            if (visible) ForgotPasswordPageContent { showForgotPasswordPage.value = false }
        }
    }
}
/**
 * Validates before any network call: the email first, then the password, so a bad email hides a
 * short-password error.
 */
private fun actionSubmit(
    email: MutableState<TextFieldValue>,
    password: MutableState<TextFieldValue>,
    toast: MutableState<String>,
    context: Context,
    coroutineScope: CoroutineScope,
    isSignIn: (Boolean) -> Unit,
    viewModel: SignInSignUpPageViewModel
) {
    val emailValue = email.value.text.lowercase().trim().replace(" ", "")
    if (emailValue.isNotEmpty() && with(CommonUtils) { emailValue.isValidEmail() }) {
        // A length check only: "12345" is rejected with enter_valid_password, while "123456" goes
        // on to sign-in.
        if (password.value.text.length< 6) {
            toast.value = context.getString(R.string.enter_valid_password)
        } else {
            AmplitudeEventsUtil.amplitudeEventLoginAccountPage("login_account")
            // Passes the normalised email, not the field text, so Firebase sees the lowercased,
            // space-free address.
            actionSignUpLogin(emailValue, password, viewModel, isSignIn, context, toast, coroutineScope)
        }
    } else {
        toast.value = context.getString(R.string.enter_valid_email)
    }
}

/**
 * Starts Firebase email sign-in with the loader shown; the result callback either hands off to the
 * one-argument actionSignUpLogin or restores the form with an error.
 */
private fun actionSignUpLogin(
    emailValue: String,
    password: MutableState<TextFieldValue>,
    viewModel: SignInSignUpPageViewModel,
    isSignIn: (Boolean) -> Unit,
    context: Context,
    toast: MutableState<String>,
    coroutineScope: CoroutineScope
) {
    try {
        viewModel.setStateShowProgressBar(true)
        FirebaseAuthUtil.firebaseAuthWithEmail(false, emailValue, password.value.text, context) { success, msg ->
            if (success) {
                // On success the data is backed up and restored, then the app restarts.
                coroutineScope.launch(Dispatchers.IO) {
                    // Runs on the IO dispatcher in the composable's remembered scope, so it is
                    // cancelled if this page leaves composition.
                    actionSignUpLogin(viewModel)
                }
            } else {
                viewModel.setStateShowProgressBar(false)
                // Firebase's message is put on its own line under the generic text, so the user
                // sees both.
                toast.value = context.getString(R.string.something_wrong_try_again)+ "\n" + msg
            }
        }
    } catch (e: Exception) {
        // Covers exceptions thrown while starting the call itself; later failures arrive through
        // the callback above.
        viewModel.setStateShowProgressBar(false)
        toast.value = context.getString(R.string.something_wrong_try_again)
        Timber.d("==>>== Google sign in failed with " + e.message)
    }
}
