/*
 * Shows the fourth message row of the accessibility turn-on page as a lazy-list item, styled like
 * row two: h6 copied with Medium weight and getSP(18) size, the bright subtitle color and a
 * getSP(22) line height.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography

internal object AccessibilityTurnOnPageMessage4 {
    /**
     * Color and lineHeight are passed as Text parameters, so they take precedence over values in
     * the copied h6 style; only the top padding, getDP(8), is nonzero, which leaves a small gap
     * below the row above.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        /////////////////////////////////////////////////////
        //Turn On Message
        //4
        /////////////////////////////////////////////////////
        Text(
            text = stringResource(R.string.accessiblity_turn_on_page_message_4),
            style = nopoXTypography.h6.copy(
                fontWeight = FontWeight.Medium,
                fontSize = DisplayUnitConverterCompose.getSP(18).sp
            ),
            color = colorResource(R.color.sub_title_text_color_bright),
            lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
            modifier = Modifier.padding(
                start = Dp(DisplayUnitConverterCompose.getDP(0)),
                end = Dp(DisplayUnitConverterCompose.getDP(0)),
                top = Dp(DisplayUnitConverterCompose.getDP(8)),
                bottom = Dp(DisplayUnitConverterCompose.getDP(0))
            )
        )
    }
}
