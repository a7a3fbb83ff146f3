/*
 * Lays out rule lines as one padded column with a left-aligned Text for each string. The prefix is
 * joined to each line with a single space. An empty list still leaves the column's getDP(8)
 * vertical padding.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography

/**
 * Draws each line as its own paragraph, led by prefix ("•" by default; an empty prefix shows the
 * plain text).
 */
@Composable
fun ExistingRuleDescription(lines: List<String>, prefix: String = "•") {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                vertical = DisplayUnitConverterCompose.getDP(8).dp
            )
    ) {
        // Lines are drawn top to bottom in list order. A duplicate string is shown twice.
        for (line in lines) {
            // With the default prefix, "No apps" becomes "• No apps". Passing "" shows "No apps"
            // unchanged. Each row adds getDP(4) above and below.
            Text(
                text = if (prefix.isEmpty()) line else "$prefix $line",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = DisplayUnitConverterCompose.getDP(4).dp),
                style = nopoXTypography.body1.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Start,
                    lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                ),
                color = colorResource(R.color.sub_title_text_color)
            )
        }
    }
}
