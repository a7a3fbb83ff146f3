package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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

// Centered white message shown as a list item.
internal val lambda7: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.accessiblity_turn_on_page_message_5),
        modifier = Modifier.padding(
            start = Dp(DisplayUnitConverterCompose.getDP(0)),
            top = Dp(DisplayUnitConverterCompose.getDP(26)),
            end = Dp(DisplayUnitConverterCompose.getDP(0)),
            bottom = Dp(DisplayUnitConverterCompose.getDP(0))
        ),
        color = colorResource(id = R.color.white),
        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        style = nopoXTypography.h6.copy(
            fontSize = DisplayUnitConverterCompose.getSP(18).sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    )
}

// Secondary message in the subtitle color.
internal val lambda8: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.accessiblity_turn_on_page_message_6),
        modifier = Modifier.padding(
            start = Dp(DisplayUnitConverterCompose.getDP(0)),
            top = Dp(DisplayUnitConverterCompose.getDP(8)),
            end = Dp(DisplayUnitConverterCompose.getDP(0)),
            bottom = Dp(DisplayUnitConverterCompose.getDP(0))
        ),
        color = colorResource(id = R.color.sub_title_text_color_bright),
        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        style = nopoXTypography.h6.copy(
            fontSize = DisplayUnitConverterCompose.getSP(18).sp,
            fontWeight = FontWeight.Medium
        )
    )
}

// Bottom spacing at the end of the list.
internal val lambda9: @Composable LazyItemScope.() -> Unit = {
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(Dp(DisplayUnitConverterCompose.getDP(250)))
    )
}
