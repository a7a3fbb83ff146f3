/*
 * Draws the app's main action button: bold, centred white text on a rounded vertical gradient. The
 * colours are resource ids looked up during composition, so a caller changes the gradient by
 * passing other colour resources. Width and clicks come only from the caller's modifier.
 */
package com.selritro.nopox.commons.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography

/**
 * The app's main action button: white text on a rounded top-to-bottom gradient of two colour
 * resources (orange by default). It has no click handler of its own: callers put .clickable on the
 * modifier. height is the least height of the button.
 */
@Composable
fun OrangeActionButton(
    modifier: Modifier = Modifier,
    text: String,
    fontSize: TextUnit = DisplayUnitConverterCompose.getSP(18).sp,
    height: Dp = DisplayUnitConverterCompose.getDP(48).dp,
    gradientTopColor: Int = R.color.button_large_gradient_top_default,
    gradientBottomColor: Int = R.color.accent_color,
) {
    // The corner radius is 12 scaled dp, and the same shape bounds the gradient fill.
    val shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(12).dp)
    // The caller's modifier comes first, so a clickable passed in covers the whole button, padding
    // included. heightIn sets only a least height, so long or large text makes the button taller
    // instead of being cut off. The gradient runs from gradientTopColor at the top to
    // gradientBottomColor at the bottom.
    Box(
        modifier = modifier
            .heightIn(min = height)
            .background(
                Brush.verticalGradient(
                    listOf(colorResource(id = gradientTopColor), colorResource(id = gradientBottomColor))
                ),
                shape
            )
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                vertical = DisplayUnitConverterCompose.getDP(8).dp
            ),
        contentAlignment = Alignment.Center
    ) {
        // The text wraps when the button is narrower than it, and TextAlign.Center keeps each
        // wrapped line centred.
        Text(
            text = text,
            color = Color.White,
            style = nopoXTypography.h5.copy(
                fontSize = fontSize,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        )
    }
}
