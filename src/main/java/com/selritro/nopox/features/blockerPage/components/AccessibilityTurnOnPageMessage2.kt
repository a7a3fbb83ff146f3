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

internal object AccessibilityTurnOnPageMessage2 {
    /**
     * Second message row. Unlike rows 1 and 3 it sets no textAlign, so alignment comes from
     * nopoXTypography.h6. It uses sub_title_text_color_bright instead of white. Its top padding of
     * getDP(8) keeps it closer to the row above than the 36 and 26 gaps elsewhere.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        /////////////////////////////////////////////////////
        //Turn On Message
        //2
        /////////////////////////////////////////////////////
        Text(
            text = stringResource(R.string.accessiblity_turn_on_page_message_2),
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
