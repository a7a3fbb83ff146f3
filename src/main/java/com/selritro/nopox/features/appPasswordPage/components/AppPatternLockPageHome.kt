/*
 * Shows a full-screen pattern-lock prompt and reports whether the drawn pattern matches
 * correctPin. Local state is a snackbar message, a wrong-pattern flag and a loading flag, each
 * kept across recompositions. ComposeLock hands the finished stroke to onResult, which turns the
 * dot ids into a digit string and compares it with correctPin. A match calls isSuccess(true); a
 * mismatch raises the wrong-pattern flag, which shows the error text, shrinks the gap under the
 * grid and, unless isDisableForgotPassword is set, reveals the forgot-pattern link. Touch ID and
 * forgot-pattern taps are not handled here; they go out through clickIdentifiers.
 */
package com.selritro.nopox.features.appPasswordPage.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AppLoaderView
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.features.appPasswordPage.identifiers.PatternLockPageClickIdentifiers
import com.selritro.nopox.features.appPasswordPage.utils.patternLock.ComposeLock
import com.selritro.nopox.features.appPasswordPage.utils.patternLock.ComposeLockCallback
import com.selritro.nopox.features.appPasswordPage.utils.patternLock.Dot
import com.selritro.nopox.theme.dialogBackground
import com.selritro.nopox.theme.nopoXTypography

/**
 * hasTouchId and isDisableForgotPassword are MutableState read during composition, so the caller
 * can change them and this screen recomposes to show or hide the matching links. isSuccess is only
 * ever called with true here.
 */
@Composable
fun AppPatternLockPageHome(
    hasBiometric: Boolean,
    hasTouchId: MutableState<Boolean>,
    correctPin: String,
    isDisableForgotPassword: MutableState<Boolean>,
    clickIdentifiers: (PatternLockPageClickIdentifiers) -> Unit,
    isSuccess: (isSuccess: Boolean) -> Unit
) {

    // The keys are constants, so each value is created once and kept for as long as this
    // composable stays in the composition. Writing to any of them recomposes the screen.
    val snackbarMessage = remember(1) { mutableStateOf("") }
    val showWrongPattern = remember(2) { mutableStateOf(false) }
    val isLoading = remember(5) { mutableStateOf(false) }

    // A Box stacks its children, so the loader and the snackbar, placed after the Column, are
    // drawn on top of it.
    Box(
        Modifier.background(dialogBackground).fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {

        Column(
            Modifier.fillMaxSize().padding(DisplayUnitConverterCompose.getDP(16).dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Image(
                painterResource(R.drawable.ic_nopox),
                contentDescription = null,
                Modifier.size(DisplayUnitConverterCompose.getDP(50).dp)
            )

            Text(
                text = stringResource(R.string.enter_your_pattern),
                modifier = Modifier,
                style = nopoXTypography.h5.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(24).sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                ),
                color = Color.White
            )

            // This is read on every recomposition. With no signed-in user, or a user without an
            // email, the line shows empty text.
            val email = FirebaseInstanceUtil.firebaseUser()?.email ?: ""

            Text(
                text = email,
                modifier = Modifier,
                style = nopoXTypography.body1.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                    fontWeight = FontWeight.Medium
                ),
                lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                color = colorResource(R.color.sub_title_text_color)
            )

            // The Touch ID link needs both the device flag and the caller's state to be true.
            // Because hasTouchId is state, setting it to false later removes the link.
            if (hasBiometric && hasTouchId.value) {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(DisplayUnitConverterCompose.getDP(16).dp)
                )

                Text(
                    text = stringResource(R.string.use_touch_id),
                    modifier = Modifier.clickable {
                        clickIdentifiers.invoke(PatternLockPageClickIdentifiers.TOUCH_ID)
                    },
                    style = nopoXTypography.body1.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        fontWeight = FontWeight.SemiBold
                    ),
                    lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                    color = colorResource(id = R.color.premium_green)
                )

            }


            if (showWrongPattern.value) {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(DisplayUnitConverterCompose.getDP(16).dp)
                )

                Text(
                    text = stringResource(R.string.wrong_pattern),
                    modifier = Modifier,
                    style = nopoXTypography.body1.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        fontWeight = FontWeight.Medium
                    ),
                    lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                    color = colorResource(R.color.intro_purchase_feature7_color)
                )
            }

            // The weighted spacer takes all leftover height, pushing the grid and everything after
            // it to the bottom of the column.
            Spacer(modifier = Modifier.fillMaxWidth().weight(1f))

            // aspectRatio(1f) keeps the lock area square at full width. A selected dot is drawn
            // with a radius of 30 instead of 20 and uses the accent colour.
            ComposeLock(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f),
                row = 3,
                space = 100.toFloat(),
                emptyDotResId = colorResource(R.color.sub_title_text_color),
                emptyDotRadius = 20.toFloat(),
                selectedDotResId = colorResource(R.color.accent_color),
                selectedDotRadius = 30.toFloat(),
                composeLockCallback = object : ComposeLockCallback {
                    // Worked example: ids 1, 2, 3 give "1, 2, 3" from joinToString. Removing
                    // commas and then spaces gives "123", which parses to 123 and matches a
                    // correctPin of "123".
                    override fun onResult(result: List<Dot>) {

                        // Concatenate the dot ids into a numeric pin to compare with the stored one
                        var pin = result
                            .map { it.id }
                            .joinToString()
                            .replace(",", "")
                            .replace(" ", "")
                            .toIntOrNull()

                        // A pattern is accepted only when its digit string equals correctPin
                        // exactly. Dot ids run from 1 to 9, so no digit is lost through Int. A
                        // result with no dots gives null and is compared as an empty string.
                        if ((pin?.toString() ?: "") == correctPin) {
                            isSuccess(true)
                        } else {
                            // A wrong pattern only sets the flag. Nothing in this composable sets
                            // it back to false, so the error text and the link stay through later
                            // attempts, including a later correct one.
                            showWrongPattern.value = true
                        }
                    }

                    // Both callbacks are left empty, so only the finished pattern in onResult
                    // changes state.
                    override fun onStart(dot: Dot) {}
                    override fun onDotConnected(dot: Dot) {}
                })

            // The gap shrinks from 32 to 16 once the wrong-pattern flag is up, which leaves room
            // for the forgot-pattern link below.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(DisplayUnitConverterCompose.getDP(if (showWrongPattern.value) 16 else 32).dp)
            )


            // The link appears only after a failed attempt and only when the caller has not
            // disabled it. The padding comes after clickable, so it also widens the tap area.
            if (showWrongPattern.value && !isDisableForgotPassword.value) {
                Text(
                    text = stringResource(R.string.forgot_pattern),
                    modifier = Modifier
                        .clickable {
                            clickIdentifiers.invoke(PatternLockPageClickIdentifiers.FORGOT_PATTERN)
                        }
                        .padding(
                            horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                            vertical = DisplayUnitConverterCompose.getDP(8).dp
                        ),
                    style = nopoXTypography.body1.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        fontWeight = FontWeight.SemiBold
                    ),
                    lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                    color = colorResource(R.color.accent_color)
                )
            }

        }

        // While isLoading is true, the loader is drawn over the column.
        if (isLoading.value) {
            AppLoaderView()
        }

        // The MutableState itself is passed, not its current value. The snackbar is placed at the
        // top centre of the Box, above the other content.
        ShowSnackbar(snackbarMessage, Alignment.TopCenter)

    }
}
