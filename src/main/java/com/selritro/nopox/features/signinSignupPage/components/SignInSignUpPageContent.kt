/*
 * Renders the sign-in and sign-up screen: a gradient page with a Google login button, links to
 * email sign-up and email login, and a close icon. The Google button turns on the view-model
 * progress flag and fires an activity-result launcher, whose callback turns the returned account
 * into a Firebase credential. On Firebase success, data is backed up and restored on the IO
 * dispatcher, then the main activity restarts; failures clear the flag and post a message to the
 * snackbar state. The close icon, system back, and a failed Firebase sign-in all call
 * isSignIn(false), and the first two also log an analytics event. Two local booleans overlay the
 * email create-account and login pages with Crossfade.
 */
package com.selritro.nopox.features.signinSignupPage.components

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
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
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseAuthUtil
import com.selritro.nopox.features.mainActivityPage.utils.MainActivityUtils
import com.selritro.nopox.features.profilePage.utils.ProfilePageUtils
import com.selritro.nopox.features.signinSignupPage.SignInSignUpPageState
import com.selritro.nopox.features.signinSignupPage.SignInSignUpPageViewModel
import com.selritro.nopox.features.signinSignupPage.utils.GoogleSignInUtils
import com.selritro.nopox.theme.nopoXTypography
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

@Composable
fun SignInSignUpPageContent(isSignIn: (Boolean) -> Unit) {

    // The constant key means this state is created once and kept across recompositions; the
    // failure paths below write an error text into it, and ShowSnackbar at the end of the layout
    // reads it.
    val toast = remember(1) { mutableStateOf("") }
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // initializing view model
    val signInSignUpPageViewModel: SignInSignUpPageViewModel =
        mavericksViewModel()
    // This is Compose State backed by the Mavericks view model, so any setStateShowProgressBar
    // call recomposes the screen and toggles the loader overlay.
    val showProgressBar =
        signInSignUpPageViewModel.collectAsState(SignInSignUpPageState::showProgressBar)
    // Each flag is set true by its email link and reset to false only by the callback passed to
    // the overlaid page at the bottom of the layout.
    val showCreateAccountPage = remember { mutableStateOf(false) }
    val showLoginPage = remember { mutableStateOf(false) }

    // The launcher is registered during composition and started only from the Google button below;
    // this callback runs when the Google sign-in activity returns.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { activityResult ->
            val data = activityResult.data
            // Result returned from launching the Intent
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, which jumps
                // to the catch block and clears the progress flag.
                val account = GoogleSignIn.getSignedInAccountFromIntent(data)
                    .getResult(ApiException::class.java)
                Timber.d("==>>== firebaseAuthWithGoogle: ${account.id}")
                // The flag is already true from the button click; setting it again keeps the
                // loader up while Firebase authenticates.
                signInSignUpPageViewModel.setStateShowProgressBar(true)
                // A null idToken throws here, and the catch block below handles it like any other
                // sign-in failure.
                val credentials = GoogleAuthProvider.getCredential(account.idToken!!, null)
                FirebaseAuthUtil.firebaseAuthWithCredential(
                    credentials,
                    context
                ) { isSuccess ->
                    if (isSuccess) {
                        // Backup and restore run off the main thread; the loader is cleared only
                        // after they return, and the activity restart comes last.
                        coroutineScope.launch(Dispatchers.IO) {
                            ProfilePageUtils.backupAndRestoreDataAfterLogin()
                            signInSignUpPageViewModel.setStateShowProgressBar(false)
                            MainActivityUtils.restartMainActivity()
                        }
                    } else {
                        // Unlike the catch block, this path also calls isSignIn(false), so a
                        // failed Firebase sign-in leaves the page.
                        signInSignUpPageViewModel.setStateShowProgressBar(false)
                        toast.value = context.getString(R.string.something_wrong_try_again)
                        isSignIn(false)
                    }
                }
            } catch (e: Exception) {
                // An account or token failure keeps the page open, so the user can press the
                // Google button again.
                signInSignUpPageViewModel.setStateShowProgressBar(false)
                toast.value = context.getString(R.string.something_wrong_try_again)
                Timber.d("==>>== Google sign in failed with ${e.message}")
            }
        }
    )

    // The gradient spans a fixed 0 to 1000 px; with the default clamp tile mode, any taller area
    // below that is painted in the bottom colour.
    val verticalGradient = Brush.verticalGradient(
        colors = listOf(
            colorResource(id = R.color.sign_page_gradient_top),
            colorResource(id = R.color.sign_page_gradient_middle),
            colorResource(id = R.color.sign_page_gradient_bottom),
        ),
        startY = 0f, endY = 1000f
    )

    // While this screen is composed, system back is intercepted and behaves like the close icon.
    BackHandler {
        AmplitudeEventsUtil.amplitudeEventSignInSignUpPage("back")
        isSignIn(false)
    }

    // The empty clickable consumes taps, so touches on blank areas do not reach composables drawn
    // beneath this full-screen page.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable { },
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .background(verticalGradient)
                .fillMaxSize()
                .padding(36.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // weight(1F) gives the illustration whatever height is left after the message, button,
            // links and spacers are measured.
            Column(
                modifier = Modifier.weight(1F),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Image(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(26.dp),
                    painter = painterResource(id = R.drawable.login),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                )
            }
            Text(
                modifier = Modifier.padding(horizontal = 36.dp, vertical = 46.dp),
                text = stringResource(R.string.login_signup_page_message),
                style = nopoXTypography.h6.copy(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 26.sp
                ),
                textAlign = TextAlign.Center,
                color = colorResource(id = R.color.sub_title_text_color)
            )
            Box(
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The loader appears before the intent launches; the launcher callback above
                // clears it on every failure path.
                GoogleLoginButton {
                    AmplitudeEventsUtil.amplitudeEventSignInSignUpPage("google_login")
                    signInSignUpPageViewModel.setStateShowProgressBar(true)
                    // A fresh client is built from the context on each click, and its sign-in
                    // intent is handed to the launcher.
                    val signInIntent = GoogleSignInUtils.initSignIn(context).signInIntent
                    launcher.launch(signInIntent)
                }
            }
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(DisplayUnitConverterCompose.getDP(26).dp)
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Tapping sets the create-account flag, which fades CreateAccountPageContent in
                // over this screen.
                AutoSizeText(
                    stringResource(R.string.signup_using_email),
                    nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    ),
                    colorResource(R.color.accent_color),
                    Modifier.clickable {
                        AmplitudeEventsUtil.amplitudeEventSignInSignUpPage("sign_up_using_email")
                        showCreateAccountPage.value = true
                    },
                )
                Spacer(
                    modifier = Modifier.size(DisplayUnitConverterCompose.getDP(24).dp)
                )
                // Tapping sets the login flag, which fades LoginAccountPageContent in over this
                // screen.
                AutoSizeText(
                    stringResource(R.string.login),
                    nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    ),
                    colorResource(R.color.accent_color),
                    Modifier.clickable {
                        AmplitudeEventsUtil.amplitudeEventSignInSignUpPage("login_using_email")
                        showLoginPage.value = true
                    },
                )
            }

            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(DisplayUnitConverterCompose.getDP(26).dp)
            )
        }

        // The icon is declared after the column, so the Box draws it on top at the top-right
        // corner.
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(
                    start = DisplayUnitConverterCompose.getDP(0).dp,
                    top = DisplayUnitConverterCompose.getDP(8).dp,
                    end = DisplayUnitConverterCompose.getDP(16).dp,
                    bottom = DisplayUnitConverterCompose.getDP(8).dp
                )
                .size(DisplayUnitConverterCompose.getDP(28).dp)
                .clickable {
                    AmplitudeEventsUtil.amplitudeEventSignInSignUpPage("close")
                    isSignIn(false)
                },
            tint = Color.White
        )

        // Declared after the page content, the loader draws over it while the view-model flag is
        // true.
        if (showProgressBar.value) {
            AppLoaderView()
        }
        ShowSnackbar(toast)

        // Crossfade animates between no content and the overlay page; the page's callback sets the
        // flag back to false, which fades it out.
        Crossfade(targetState = showCreateAccountPage.value) {
            if (it) {
                CreateAccountPageContent {
                    showCreateAccountPage.value = false
                }
            }
        }
        // Declared last, the login overlay draws above the create-account overlay if both flags
        // happen to be true.
        Crossfade(targetState = showLoginPage.value) {
            if (it) {
                LoginAccountPageContent {
                    showLoginPage.value = false
                }
            }
        }
    }
}
