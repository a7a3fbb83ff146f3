/*
 * Draws one section heading: a full-width column with scaled 24 by 16 padding holding a single
 * white, start-aligned text styled from the theme's h5.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography

@Composable
fun KeywordTitleText(
    text: String
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                vertical = DisplayUnitConverterCompose.getDP(16).dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // copy keeps the rest of h5 and overrides only size, weight and alignment; every size
        // passes through DisplayUnitConverterCompose before becoming sp or dp.
        val textStyle = nopoXTypography.h5.copy(
            fontSize = DisplayUnitConverterCompose.getSP(18).sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Start
        )

        // The color and lineHeight given here win over the same fields in textStyle, and the zero
        // padding leaves the column's padding as the only inset.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                    vertical = DisplayUnitConverterCompose.getDP(0).dp,
                ), text = text, color = Color.White, lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
            style = textStyle
        )
    }
}
