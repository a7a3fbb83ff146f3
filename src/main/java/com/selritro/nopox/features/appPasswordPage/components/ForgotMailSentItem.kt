/*
 * Shows a confirmation line inside a lazy list item saying a mail was sent, with PIN wording or
 * password wording chosen from the shared protectionType and the e-mail of the currently signed-in
 * Firebase user put in. protectionType is a MutableState read during composition, so changing its
 * value recomposes this text in the other wording.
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
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.features.blockerPage.identifiers.AppLockTypeIdentifiers
import com.selritro.nopox.theme.nopoXTypography

internal class ForgotMailSentItem(
    private val protectionType: MutableState<Long>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ) {
        // The message resources hold "123" as a placeholder for the signed-in user's e-mail
        Text(
            text =
                if (protectionType.value == AppLockTypeIdentifiers.PIN.value) {
                    // Only an exact match with the PIN identifier picks the PIN message, and every
                    // other type value falls to the password message. With no signed-in user, or a
                    // user without an e-mail, the placeholder is replaced by an empty string, so
                    // the sentence shows with no address in it.
                    stringResource(R.string.forgot_pin_send_mail_message).replace(
                        "123",
                        FirebaseInstanceUtil.firebaseUser()?.email ?: "",
                    )
                } else {
                    stringResource(
                        R.string.forgot_password_send_mail_message,
                    ).replace(
                        "123",
                        FirebaseInstanceUtil.firebaseUser()?.email ?: "",
                    )
                },
            modifier = Modifier,
            color = colorResource(R.color.premium_green),
            style =
                nopoXTypography.body1.copy(
                    fontWeight = FontWeight.Medium,
                    fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                ),
            lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        )
    }
}
