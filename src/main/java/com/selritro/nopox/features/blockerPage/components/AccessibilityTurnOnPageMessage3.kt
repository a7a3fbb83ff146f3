/*
 * Draws the third message line of the accessibility turn-on list from a string resource. The style
 * is a copy of nopoXTypography.h6 that overrides only weight, size and alignment. Every size
 * passes through DisplayUnitConverterCompose, so 26, 18 and 22 are converter inputs rather than
 * final Dp or sp.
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography

/**
 * The object keeps no state. Its invoke takes the item's LazyItemScope so a lazy list can call it
 * as AccessibilityTurnOnPageMessage3(this) from an item. Each call reads the string resource again
 * when it composes.
 */
internal object AccessibilityTurnOnPageMessage3 {
    /**
     * Third message row, styled like row 1: centred, white, font argument 18 with line height 22.
     * Top padding is getDP(26), smaller than the 36 before row 1 but larger than the 8 before the
     * subtitle-coloured rows.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        /////////////////////////////////////////////////////
        //Turn On Message
        //3
        /////////////////////////////////////////////////////
        Text(
            text = stringResource(R.string.accessiblity_turn_on_page_message_3),
            style = nopoXTypography.h6.copy(
                fontWeight = FontWeight.Medium,
                fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                textAlign = TextAlign.Center
            ),
            color = colorResource(R.color.white),
            lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
            modifier = Modifier.padding(
                start = Dp(DisplayUnitConverterCompose.getDP(0)),
                end = Dp(DisplayUnitConverterCompose.getDP(0)),
                top = Dp(DisplayUnitConverterCompose.getDP(26)),
                bottom = Dp(DisplayUnitConverterCompose.getDP(0))
            )
        )
    }
}
