/*
 * Shows an error line in a lazy list item after a wrong entry, in Medium weight at a scaled 15 sp
 * with a 22 sp line height. protectionType decides whether the PIN or the password sentence
 * appears.
 */
package com.selritro.nopox.features.appPasswordPage.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.blockerPage.identifiers.AppLockTypeIdentifiers
import com.selritro.nopox.theme.nopoXTypography

internal class WrongPasswordItem(
    private val protectionType: MutableState<Long>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ) {
        // protectionType is a MutableState read during composition, so changing its value
        // recomposes this text in the other wording. Only a value equal to the PIN identifier
        // gives the PIN error, and every other value, including unknown ones, shows the password
        // error.
        Text(
            text =
                if (protectionType.value == AppLockTypeIdentifiers.PIN.value) {
                    stringResource(R.string.enter_wrong_nopox_pin_error)
                } else {
                    stringResource(
                        R.string.enter_wrong_nopox_password_error,
                    )
                },
            modifier = Modifier,
            color = colorResource(R.color.intro_purchase_feature7_color),
            style =
                nopoXTypography.body1.copy(
                    fontWeight = FontWeight.Medium,
                    fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                ),
            lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        )
    }
}
