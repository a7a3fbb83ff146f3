/*
 * Shows a green "use Touch ID" link in a lazy list item. Tapping it hands the prompt and its info
 * to UseTouchIdClick, which opens the system biometric dialog.
 */
package com.selritro.nopox.features.appPasswordPage.components

import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography

internal class UseTouchIdItem(
    private val biometricPrompt: BiometricPrompt,
    private val promptInfo: BiometricPrompt.PromptInfo,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ) {
        // clickable is set with no padding, so only the text's own bounds take taps. Each
        // recomposition wraps the same BiometricPrompt and PromptInfo in a fresh UseTouchIdClick,
        // so repeated taps reuse one prompt instance.
        Text(
            modifier =
                Modifier.clickable(
                    onClick = UseTouchIdClick(biometricPrompt, promptInfo),
                ),
            text = stringResource(R.string.use_touch_id),
            color = colorResource(R.color.premium_green),
            style =
                nopoXTypography.body1.copy(
                    fontWeight = FontWeight.SemiBold,
                    fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                ),
            lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        )
    }
}
