package com.selritro.nopox.features.streakPage.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AutoSizeText
import com.selritro.nopox.commons.components.LottieLoadingView
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography

/**
 * isTop defaults to false, so callers get the smaller, flameless row unless they ask for the top
 * one.
 */
@Composable
fun UpcomingStateView(modifier: Modifiers, title: String, isTop: Boolean = false, message: String) {
    Row(
        modifier = modifier.rowModifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // All four text styles switch together on isTop, so the top row reads larger, with the
        // white title at a lighter weight.
        val textColor = if (isTop) Color.White else colorResource(id = R.color.streak_secondary_text_color)
        val titleSize = if (isTop) 26 else 20
        val messageSize = if (isTop) 18 else 12
        val titleWeight = if (isTop) FontWeight.W400 else FontWeight.Bold

        Column(modifier = modifier.upcomingColumnModifier, horizontalAlignment = Alignment.CenterHorizontally) {
            // Only this view underlines the title; the history view does not.
            AutoSizeText(
                text = title,
                style = nopoXTypography.h5.copy(
                    textAlign = TextAlign.Center,
                    fontWeight = titleWeight,
                    fontSize = DisplayUnitConverterCompose.getSP(titleSize).sp,
                    textDecoration = TextDecoration.Underline
                ),
                color = textColor,
                modifier = Modifier.fillMaxWidth()
            )
            AutoSizeText(
                text = message,
                style = nopoXTypography.h5.copy(
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Bold,
                    fontSize = DisplayUnitConverterCompose.getSP(messageSize).sp
                ),
                color = textColor,
                modifier = modifier.upcomingMessageModifier
            )
        }

        // The flame comes after the column, so here it is on the end side; in the history view it
        // comes first.
        if (isTop) {
            LottieLoadingView(
                file = "streak_fire.json",
                modifier = modifier.flameFireModifier,
                scale = 1f
            )
        }
    }
}

@Composable
private fun HistoryStateView(modifier: Modifier, title: String, isTop: Boolean, message: String) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        if (isTop) {
            // Scale changes only drawing, not layout. The flame takes a 50 dp box plus 16 dp start
            // padding (66 in layout) but is drawn at 2.4 times, about 120 dp, spilling past its
            // box.
            LottieLoadingView(
                file = "streak_fire.json",
                modifier = Modifier
                    .padding(
                        start = Dp(DisplayUnitConverterCompose.getDP(16)),
                        top = Dp(DisplayUnitConverterCompose.getDP(0)),
                        end = Dp(DisplayUnitConverterCompose.getDP(0)),
                        bottom = Dp(DisplayUnitConverterCompose.getDP(0))
                    )
                    .size(Dp(DisplayUnitConverterCompose.getDP(50)))
                    .scale(2.4f),
                scale = 1f
            )

        }

        // The weight is applied only when there is no flame, so the text fills the row. On the top
        // row the flame sits first at a fixed size and the column takes only its own width.
        Column(if (isTop) Modifier else Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally) {
            AutoSizeText(
                text = title,
                style = nopoXTypography.h5.copy(
                    textAlign = TextAlign.Center,
                    fontWeight = if (isTop) FontWeight.W500 else FontWeight.Bold,
                    fontSize = DisplayUnitConverterCompose.getSP(if (isTop) 40 else 24).sp
                ),
                color = Color.White,
                modifier = Modifier.fillMaxWidth()
            )

            AutoSizeText(
                text = message,
                style = nopoXTypography.h5.copy(
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Medium,
                    fontSize = DisplayUnitConverterCompose.getSP(16).sp
                ),
                color = colorResource(id = R.color.about_message_color),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = Dp(if (isTop) DisplayUnitConverterCompose.getDP(70) else DisplayUnitConverterCompose.getDP(0)))
            )
        }
    }
}
