/*
 * Shows the tappable "forgot PIN" or "forgot password" link in a lazy list item. The wording
 * follows protectionType. A tap runs ForgotPinClick with the loader flag, temporary PIN, mail-sent
 * flag, toast text and context this item was built with. Those holders belong to the caller, so
 * whatever the click handler writes into them shows up wherever the caller reads the same state.
 */
package com.selritro.nopox.features.appPasswordPage.components

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.blockerPage.identifiers.AppLockTypeIdentifiers
import com.selritro.nopox.theme.nopoXTypography

internal class ForgotPinItem(
    private val protectionType: MutableState<Long>,
    private val isNeedToShowLoader: MutableState<Boolean>,
    private val tempPin: MutableState<Int>,
    private val isForgotPinMailSent: MutableState<Boolean>,
    private val toast: MutableState<String>,
    private val context: Context,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ) {
        // clickable is applied before padding, so the scaled 16 by 8 padding counts as part of the
        // touch target and widens the tappable area beyond the glyphs. A new ForgotPinClick is
        // built on every recomposition, but it holds only references to the state holders, so a
        // tap always works on the current objects.
        Text(
            text =
                if (protectionType.value == AppLockTypeIdentifiers.PIN.value) {
                    // The PIN label is used only when the value equals the PIN identifier, and any
                    // other protection type gets the password label.
                    stringResource(R.string.forgot_pin)
                } else {
                    stringResource(
                        R.string.forgot_password,
                    )
                },
            modifier =
                Modifier
                    .clickable(
                        onClick =
                            ForgotPinClick(
                                isNeedToShowLoader,
                                tempPin,
                                isForgotPinMailSent,
                                toast,
                                context,
                            ),
                    ).padding(
                        horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                        vertical = DisplayUnitConverterCompose.getDP(8).dp,
                    ),
            color = colorResource(R.color.accent_color),
            style =
                nopoXTypography.body1.copy(
                    fontWeight = FontWeight.SemiBold,
                    fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                ),
            lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        )
    }
}
