/*
 * Shows the app lock screen and reports through isSuccess whether the user unlocked it or backed
 * out. A startup effect loads the stored lock type, the stored pin, and the Touch ID and
 * forgot-password switches. The screen then draws either the pattern page or a pin/password list
 * from those states. Pin entry is checked on each change, a password through a continue button,
 * and a successful biometric prompt unlocks directly. Choosing forgot pattern switches to pin
 * entry with a back arrow and requests a forgot-PIN email, whose returned pin is kept in tempPin.
 */
package com.selritro.nopox.features.appPasswordPage.components

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AppLoaderView
import com.selritro.nopox.commons.components.BackArrowIcon
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseFunctionUtil
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.appPasswordPage.identifiers.PatternLockPageClickIdentifiers
import com.selritro.nopox.features.appPasswordPage.utils.AppPasswordPageUtils
import com.selritro.nopox.features.blockerPage.identifiers.AppLockTypeIdentifiers
import com.selritro.nopox.theme.dialogBackground
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import splitties.init.appCtx

@Composable
fun AppPasswordPageHome(isSuccess: (Boolean) -> Unit) {
    // Holds the snackbar text, which stays empty until a forgot-PIN request fails. The keys passed
    // to remember here are constants, so each state lives as long as the screen stays composed.
    val toast: MutableState<String> = remember(1) { mutableStateOf("") }

    val context = LocalContext.current
    // The cast throws unless the screen is hosted in an AppCompatActivity, which BiometricPrompt
    // needs as its host.
    val activity = LocalContext.current as AppCompatActivity
    val scope = rememberCoroutineScope()

    val enteredMessage: MutableState<TextFieldValue> = remember(1) { mutableStateOf(TextFieldValue("")) }

    val showIncorrectPINTag: MutableState<Boolean> = remember(2) { mutableStateOf(false) }
    val isForgotPinMailSent: MutableState<Boolean> = remember(3) { mutableStateOf(false) }

    val correctPin: MutableState<String> = remember(4) { mutableStateOf("") }
    // Starts at 99999 and is replaced only by the pin that a successful forgot-PIN request
    // returns. It is passed to PinInputHandler and ContinueButtonItem next to correctPin.
    val tempPin: MutableState<Int> = remember(4) { mutableStateOf(99999) }

    // The lock type stays 1L if no stored lock data exists. It later flips between PATTERN and PIN
    // through forgot pattern and back.
    val protectionType = remember(4) { mutableStateOf(1L) }
    val hasTouchId = remember { mutableStateOf(false) }
    val isDisableForgotPassword = remember { mutableStateOf(false) }

    // True only while pin entry is shown after forgot pattern. It decides what back does and
    // whether the arrow is drawn.
    val isBackButtonShow = remember { mutableStateOf(false) }
    val isNeedToShowLoader = remember(5) { mutableStateOf(false) }

    // The hardware check runs once. The Touch ID row also needs the stored hasTouchId switch.
    val hasBiometric = remember(6) { AppPasswordPageUtils.isBiometricHardWareAvailable(context = context) }

    // Only success is handled, so a failed, cancelled or errored prompt leaves the user on this
    // screen without calling isSuccess.
    val prompt = remember(7) {
        BiometricPrompt(
            activity, ContextCompat.getMainExecutor(context),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    isSuccess.invoke(true)
                }
            }
        )
    }

    val info = remember(8) {
        BiometricPrompt.PromptInfo.Builder()
            .setTitle(appCtx.getText(R.string.fingerprint_auth_title))
            .setSubtitle("")
            .setDescription("")
            .setNegativeButtonText(context.getText(R.string.cancel))
            .build()
    }

    // Back from the pin view reached through forgot pattern returns to the pattern page. Anywhere
    // else it reports false to the caller.
    BackHandler {
        if (isBackButtonShow.value) {
            onBackButtonClick(isBackButtonShow, protectionType)
        } else {
            isSuccess.invoke(false)
        }
    }

    // Missing lock data leaves the pin empty. Any non-password type starts the collector, so with
    // a stored pattern lock it is already running when forgot pattern later switches the screen to
    // pin entry.
    LaunchedEffect(key1 = Unit, block = {
        hasTouchId.value = SwitchStatusValues.getTouchIdSwitchStatus()
        isDisableForgotPassword.value = SwitchStatusValues.getDisableForgotPasswordSwitchStatus()
        val model = SwitchStatusValues.getAppLockSwitchData()
        correctPin.value = model?.message ?: ""
        protectionType.value = model?.status ?: 1L
        // Pin and pattern input is checked as it changes; passwords are checked on submit
        if (protectionType.value != AppLockTypeIdentifiers.PASSWORD.value) {
            // Collection runs in the effect's scope, so it stops when this screen leaves
            // composition, and every keystroke re-runs the check through PinInputHandler.
            snapshotFlow { enteredMessage.value }
                .onEach { enteredInput ->
                    PinInputHandler(correctPin, tempPin, isSuccess, isBackButtonShow, showIncorrectPINTag).invoke(
                        enteredInput
                    )
                }.launchIn(this)
        }
    })
    Box(
        modifier = Modifier
            .background(dialogBackground)
            .fillMaxSize(), contentAlignment = Alignment.TopStart
    ) {
        // Any click identifier other than TOUCH_ID is handled as forgot pattern. Setting
        // showIncorrectPINTag makes the wrong-password and forgot-pin rows appear in the pin list
        // at once, and the email request starts in the same click.
        if (protectionType.value == AppLockTypeIdentifiers.PATTERN.value) {
            AppPatternLockPageHome(hasBiometric = hasBiometric,
                hasTouchId = hasTouchId,
                correctPin = correctPin.value,
                isDisableForgotPassword = isDisableForgotPassword,
                clickIdentifiers = {
                    if (it == PatternLockPageClickIdentifiers.TOUCH_ID) {
                        prompt.authenticate(info)
                    } else {
                        isBackButtonShow.value = true
                        protectionType.value = AppLockTypeIdentifiers.PIN.value
                        showIncorrectPINTag.value = true
                        onForgotPatternCLick(
                            isNeedToShowLoader, tempPin, isForgotPinMailSent, toast, context
                        )
                    }
                },
                isSuccess = isSuccess
            )
        } else {
            // Item order is the on-screen order. Optional rows are added only while their state
            // holds, so recomposition adds or drops them.
            LazyColumn(
                modifier = Modifier.padding(DisplayUnitConverterCompose.getDP(16).dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                item(content = AppPasswordPageHomeItems.topSpacer)
                item(content = AppPasswordPageHomeItems.appLogo)
                item(content = AppPasswordPageHomeItems.enterPinTitle)
                item(content = AppPasswordPageHomeItems.userEmail)
                item(content = AppPasswordPageHomeItems.emailBottomSpacer)

                item {
                    with(ProtectionTypeHeaderItem(protectionType, enteredMessage)) { Content() }
                }

                // Only passwords get a continue button, since they are not checked per keystroke.
                if (protectionType.value == AppLockTypeIdentifiers.PASSWORD.value) {
                    item(content = AppPasswordPageHomeItems.continueButtonTopSpacer)
                    item {
                        with(ContinueButtonItem(
                            enteredMessage, correctPin, tempPin, isSuccess, showIncorrectPINTag
                        )) { Content() }
                    }
                }

                // The Touch ID row needs both the hardware and the stored switch.
                if (hasBiometric && hasTouchId.value) {
                    item { with(SpacerItem(protectionType)) { Content() } }
                    item { UseTouchIdItem(prompt, info)(this) }
                }

                // Forgot-pin rows appear only after a wrong entry and only if forgot-password is
                // not disabled. The mail-sent notice shows once a request has returned a pin.
                if (showIncorrectPINTag.value) {
                    item(content = AppPasswordPageHomeItems.wrongPasswordTopSpacer)
                    item { WrongPasswordItem(protectionType)(this) }
                    if (!isDisableForgotPassword.value) {
                        item(content = AppPasswordPageHomeItems.forgotPinTopSpacer)
                        item {
                            ForgotPinItem(
                                protectionType,
                                isNeedToShowLoader,
                                tempPin,
                                isForgotPinMailSent,
                                toast,
                                context
                            )(this)
                        }
                    }

                    if (isForgotPinMailSent.value) {
                        item(content = AppPasswordPageHomeItems.forgotMailSentTopSpacer)
                        item { ForgotMailSentItem(protectionType)(this) }
                    }
                }

                item(content = AppPasswordPageHomeItems.bottomSpacer)
            }
        }

        // The arrow does the same as system back in this state.
        if (isBackButtonShow.value) {
            val iconSize = DisplayUnitConverterCompose.getDP(25).dp
            BackArrowIcon(modifier = Modifier
                .padding(DisplayUnitConverterCompose.getDP(16).dp)
                .align(androidx.compose.ui.Alignment.TopStart)
                .clickable {
                    onBackButtonClick(isBackButtonShow, protectionType)
                }, size = iconSize)
        }

        // The overlay covers the screen from the start of a forgot-PIN request until its callback
        // runs.
        if (isNeedToShowLoader.value) {
            AppLoaderView()
        }

        ShowSnackbar(toast, Alignment.TopCenter)
    }
}

/**
 * Reverses the forgot-pattern switch by hiding the arrow and showing the pattern page again.
 * Entered text, the incorrect-PIN flag and tempPin are left as they are.
 */
fun onBackButtonClick(
    isBackButtonShow: MutableState<Boolean>, protectionType: MutableState<Long>
) {
    isBackButtonShow.value = false
    protectionType.value = AppLockTypeIdentifiers.PATTERN.value
}

/**
 * The loader turns on before the call and off in the callback for both outcomes. A non-null pin is
 * stored in tempPin and marks the mail as sent. A null pin shows a generic error in the snackbar
 * and leaves tempPin unchanged. Each call sends a new request, even if a mail was already sent.
 */
fun onForgotPatternCLick(
    isNeedToShowLoader: MutableState<Boolean>,
    tempPin: MutableState<Int>,
    isForgotPinMailSent: MutableState<Boolean>,
    toast: MutableState<String>,
    context: Context
) {
    isNeedToShowLoader.value = true
    FirebaseFunctionUtil.callSendForgotPINEmail { pin ->
        isNeedToShowLoader.value = false
        if (pin != null) {
            tempPin.value = pin
            isForgotPinMailSent.value = true
        } else {
            toast.value = context.getString(R.string.something_wrong_try_again)
        }
    }
}
