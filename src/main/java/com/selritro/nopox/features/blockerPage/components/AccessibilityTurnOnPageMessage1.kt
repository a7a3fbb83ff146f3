/*
 * Draws the first message line of the accessibility turn-on list from a string resource, styled
 * from a copy of nopoXTypography.h6. Every padding and text size passes through
 * DisplayUnitConverterCompose first, so the numbers written here are inputs to that converter
 * rather than final Dp or sp values.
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
 * As an object with operator invoke, the row is called like a function, for example
 * AccessibilityTurnOnPageMessage1(this) inside an item block. It holds no fields, so each call
 * draws the same row and reads the string again.
 */
internal object AccessibilityTurnOnPageMessage1 {
    /**
     * First message row, centred and white. Top padding getDP(36) separates it from the title, and
     * start, end and bottom stay at getDP(0). Line height takes the argument 22 while font size
     * takes 18.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        /////////////////////////////////////////////////////
        //Turn On Message
        //1
        /////////////////////////////////////////////////////
        Text(
            text = stringResource(R.string.accessiblity_turn_on_page_message_1),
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
                top = Dp(DisplayUnitConverterCompose.getDP(36)),
                bottom = Dp(DisplayUnitConverterCompose.getDP(0))
            )
        )
    }
}
