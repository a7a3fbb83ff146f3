/*
 * Draws a white, rounded text button with the Google sign-in label and hands each tap to the
 * caller.
 */
package com.selritro.nopox.commons.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography

/** White "Continue with Google" button; onClick starts the Google sign-in. */
@Composable
fun GoogleLoginButton(onClick: () -> Unit) {
    // background and clickable come before padding, so the white fill and the tap area include the
    // padding, and the whole pill responds to taps. The label is literal text, not a string
    // resource.
    Text(
        text = "Continue with Google",
        modifier = Modifier
            .background(Color.White, RoundedCornerShape(DisplayUnitConverterCompose.getDP(24).dp))
            .clickable(onClick = onClick)
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                vertical = DisplayUnitConverterCompose.getDP(12).dp
            ),
        color = Color.Black,
        style = nopoXTypography.body1.copy(
            fontSize = DisplayUnitConverterCompose.getSP(16).sp,
            fontWeight = FontWeight.Medium
        )
    )
}
