package com.selritro.nopox.features.streakPage.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AutoSizeText
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.streakPage.data.StreakAchievementItemModel
import com.selritro.nopox.theme.NopoXTypography
import com.selritro.nopox.theme.overlay_dark_60

@Composable
private fun AchievementItemView(model: StreakAchievementItemModel) {
    val shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp)
    Card(
        modifier = Modifier
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                vertical = DisplayUnitConverterCompose.getDP(8).dp
            )
            .fillMaxWidth(),
        shape = shape,
        backgroundColor = colorResource(R.color.history_card_bg)
    ) {
        // Children sized with matchParentSize do not affect measurement, so the height of this box
        // comes only from the Column.
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            // With no background image, the card shows only the text on the card colour.
            model.bgImage?.let { bgImage ->
                Box(
                    modifier = Modifier.matchParentSize()
                ) {
                    // Height follows the card and width is 1.66 times that height, anchored to the
                    // right edge. A 100dp tall card gives a 166dp wide image, and FillBounds
                    // stretches the picture to fill it.
                    Image(
                        painter = painterResource(id = bgImage),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxHeight()
                            .aspectRatio(1.66f)
                            .align(Alignment.CenterEnd)
                            .drawWithCache {
                                // This is computed inside the cache block, so it is only
                                // recomputed when the size or density changes, not on every draw.
                                val strokeSizePx = 1.dp.toPx()
                                // Content is drawn first so both strokes land on top of the image.
                                // Because alpha comes later in the chain, the image is drawn at
                                // 0.7 opacity and the strokes at full opacity.
                                onDrawWithContent {
                                    this.drawContent()
                                    drawLine(
                                        start = Offset.Zero,
                                        end = Offset(x = 0f, y = this.size.height),
                                        strokeWidth = strokeSizePx,
                                        brush = Brush.horizontalGradient(listOf(Color.White, Color.Black))
                                    )
                                    // This runs along the same left edge as the previous stroke,
                                    // with a vertical gradient, and is drawn over it.
                                    drawLine(
                                        start = Offset(x = 0f, y = this.size.height),
                                        end = Offset.Zero,
                                        strokeWidth = strokeSizePx,
                                        brush = Brush.verticalGradient(listOf(Color.White, Color.Black))
                                    )
                                }
                            }
                            .alpha(0.7f),
                        contentScale = ContentScale.FillBounds
                    )
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = DisplayUnitConverterCompose.getDP(24).dp,
                        top = DisplayUnitConverterCompose.getDP(16).dp,
                        end = DisplayUnitConverterCompose.getDP(24).dp,
                        bottom = DisplayUnitConverterCompose.getDP(16).dp
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // The label reads as the stage string, then " : ", then the title.
                AutoSizeText(
                    text = stringResource(R.string.stage) + " : " + model.stageTitle,
                    style = NopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(10).sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Start
                    ),
                    color = colorResource(R.color.accent_color)
                )
                Spacer(
                    modifier = Modifier.size(DisplayUnitConverterCompose.getDP(4).dp)
                )
                AutoSizeText(
                    text = model.targetDaysText,
                    style = NopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Start
                    ),
                    color = Color.White
                )
                Spacer(
                    modifier = Modifier.size(DisplayUnitConverterCompose.getDP(4).dp)
                )
                AutoSizeText(
                    text = model.reachedCountText,
                    style = NopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Start
                    ),
                    color = colorResource(R.color.about_message_color)
                )
            }
            // Dims achievements that have not been reached yet.
            if (!model.isReached) {
                // This is declared after the Column, so it is drawn above both the image and the
                // text. Its size matches the box that the Column sizes.
                Spacer(
                    modifier = Modifier
                        .matchParentSize()
                        .background(overlay_dark_60)
                )
            }
        }
    }
}
