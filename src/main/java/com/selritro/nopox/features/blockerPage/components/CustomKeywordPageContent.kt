package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.NopoXTypography

// Rounded, clickable tab; shows the given text, or the active/disabled label when it is empty.
@Composable
private fun CardTabButton(
    isActive: Boolean,
    text: String = "",
    isShowArrow: Boolean = false,
    onClick: () -> Unit,

    ) {
    // Modifier order matters here: the first padding acts as an outer margin outside the pill, the
    // background and click area cover the pill itself, and the last padding sits inside it so the
    // whole pill is tappable. RoundedCornerShape(50) is 50 percent, which gives fully round ends.
    // The end padding drops from 16 to 8 when isShowArrow is set.
    Box(
        modifier = Modifier
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(4).dp,
                vertical = DisplayUnitConverterCompose.getDP(0).dp
            )
            .background(
                colorResource(id = R.color.progress_track_bg),
                shape = RoundedCornerShape(50)
            )
            .clickable(
                onClick = { onClick() }
            )
            .padding(
                start = DisplayUnitConverterCompose.getDP(16).dp,
                top = DisplayUnitConverterCompose.getDP(6).dp,
                end = if (isShowArrow) DisplayUnitConverterCompose.getDP(8).dp else DisplayUnitConverterCompose.getDP(16).dp,
                bottom = DisplayUnitConverterCompose.getDP(6).dp
            ),
        contentAlignment = Alignment.Center
    ) {
        // The tint follows isActive even when a custom text is given.
        val color = if (isActive) R.color.accent_color else R.color.sub_title_text_color

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
        ) {
            Text(
                text = text.ifEmpty {
                    // Empty text falls back to the active or disabled label, so this tab never
                    // shows a blank label.
                    if (isActive) stringResource(id = R.string.active) else stringResource(id = R.string.disable)
                },
                modifier = Modifier
                    .padding(
                        start = DisplayUnitConverterCompose.getDP(0).dp,
                        top = DisplayUnitConverterCompose.getDP(0).dp,
                        end = DisplayUnitConverterCompose.getDP(0).dp,
                        bottom = DisplayUnitConverterCompose.getDP(0).dp
                    ),
                color = colorResource(color),
                lineHeight = DisplayUnitConverterCompose.getSP(16).sp,
                style = NopoXTypography.body1.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(14).sp,
                    fontWeight = FontWeight.Bold
                )
            )
        }
    }

}
