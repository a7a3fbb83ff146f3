package com.selritro.nopox.features.streakPage.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AutoSizeText
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.streakPage.data.DisplayStreakItemModel
import com.selritro.nopox.theme.NopoXTypography

/**
 * Draws one history row: a narrow month/year/count column on the left and a card with the streak's
 * start, optional end and length on the right. Whether the streak is finished is read from
 * displayEndDate being non-empty.
 */
@Composable
private fun HistoryItemView(model: DisplayStreakItemModel) {

    val modifier =
        Modifier.padding(
            horizontal = DisplayUnitConverterCompose.getDP(16).dp,
            vertical = DisplayUnitConverterCompose.getDP(0).dp
        )
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        Column(modifier = Modifier, horizontalAlignment = Alignment.CenterHorizontally) {

            // Hidden dates are drawn transparent instead of being left out. The invisible text
            // still takes up space, so this column keeps the same width on every row and the cards
            // stay lined up whether or not a row shows its date.
            val monthTextColor =
                if (model.isDateVisible)
                    Color.White
                else
                    Color.Transparent

            Text(
                text = model.displayMonth,
                color = monthTextColor,
                style = NopoXTypography.h5.copy(
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start
                )
            )

            val yearTextColor =
                if (model.isDateVisible)
                    colorResource(id = R.color.about_message_color)
                else
                    Color.Transparent

            Text(
                text = model.displayYear,
                color = yearTextColor,
                style = NopoXTypography.h5.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Start
                )
            )

            // Caps the relapse count at 40dp with a one-line ellipsis, so a long count cannot
            // widen the date column and push the card to the right.
            val countModifier = Modifier
                .widthIn(max = DisplayUnitConverterCompose.getDP(40).dp)

            val totalRelapsedCountTextColor =
                if (model.isDateVisible)
                    colorResource(id = R.color.accent_color)
                else
                    Color.Transparent

            Text(
                text = model.totalRelapsedCountInMonth,
                modifier = countModifier,
                color = totalRelapsedCountTextColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = NopoXTypography.h5.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(8).sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Start
                )
            )

        }

        val cardViewBg = colorResource(id = R.color.history_card_bg)
        val cardViewShape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp)

        // weight(1f) gives the card all the width left over after the date column. The 24dp start
        // padding is the gap between the two.
        Card(
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = DisplayUnitConverterCompose.getDP(24).dp,
                    top = DisplayUnitConverterCompose.getDP(8).dp,
                    end = DisplayUnitConverterCompose.getDP(0).dp,
                    bottom = DisplayUnitConverterCompose.getDP(8).dp,
                ),
            shape = cardViewShape,
            backgroundColor = cardViewBg
        ) {

            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {

                // The type label only appears when there is a type and the streak has ended. The
                // top padding of the Row below tests the same two conditions, so change both
                // together.
                if (model.selectedType.isNotEmpty() && model.displayEndDate.isNotEmpty()) {
                    Text(
                        text = model.selectedType,
                        modifier =
                        Modifier.padding(
                            start = DisplayUnitConverterCompose.getDP(16).dp,
                            top = DisplayUnitConverterCompose.getDP(8).dp,
                            end = DisplayUnitConverterCompose.getDP(16).dp,
                            bottom = DisplayUnitConverterCompose.getDP(0).dp
                        ),
                        color = colorResource(id = R.color.sub_title_text_color),
                        lineHeight = DisplayUnitConverterCompose.getSP(16).sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = NopoXTypography.body1.copy(
                            fontSize = DisplayUnitConverterCompose.getSP(10).sp,
                            fontWeight = FontWeight.Medium
                        )
                    )
                }

                // The top padding is 4dp when the type label sits above the Row and 16dp when it
                // does not. This keeps the card's inner spacing even in both cases.
                Row(
                    modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            start = DisplayUnitConverterCompose.getDP(16).dp,
                            top =
                            if (model.selectedType.isNotEmpty() && model.displayEndDate.isNotEmpty())
                                DisplayUnitConverterCompose.getDP(4).dp
                            else
                                DisplayUnitConverterCompose.getDP(16).dp,
                            end = DisplayUnitConverterCompose.getDP(16).dp,
                            bottom = DisplayUnitConverterCompose.getDP(16).dp
                        ),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                )
                {

                    Column(modifier = Modifier, horizontalAlignment = Alignment.Start) {
                        AutoSizeText(
                            text = model.displayStartDate,
                            style = NopoXTypography.h5.copy(
                                fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            ),
                            color = Color.White,
                        )

                        Spacer(Modifier.size(DisplayUnitConverterCompose.getDP(4).dp))

                        AutoSizeText(
                            text = model.displayStartTime,
                            style = NopoXTypography.h5.copy(
                                fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            ),
                            color = colorResource(id = R.color.about_message_color),
                        )
                    }

                    // The separator and the end date/time column are drawn only for finished
                    // streaks. A running streak shows just its start and the label on the right.
                    if (model.displayEndDate.isNotEmpty()) {
                        AutoSizeText(
                            text = "\u279c",
                            modifier =
                            Modifier.padding(
                                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                                vertical = DisplayUnitConverterCompose.getDP(0).dp
                            ),
                            style = NopoXTypography.h5.copy(
                                fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center
                            ),
                            color = colorResource(id = R.color.about_message_color),
                        )

                        // The end column and the right-hand column both use weight(1f), so they
                        // split the width left after the start column and the separator equally.
                        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                            AutoSizeText(
                                text = model.displayEndDate,
                                style = NopoXTypography.h5.copy(
                                    fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                                    fontWeight = FontWeight.Medium,
                                    textAlign = TextAlign.Start
                                ),
                                color = Color.White,
                            )

                            Spacer(Modifier.size(DisplayUnitConverterCompose.getDP(4).dp))

                            AutoSizeText(
                                text = model.displayEndTime,
                                style = NopoXTypography.h5.copy(
                                    fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                                    fontWeight = FontWeight.Medium,
                                    textAlign = TextAlign.Start
                                ),
                                color = colorResource(id = R.color.about_message_color),
                            )
                        }
                    }

                    // A streak without an end date is still ongoing and shows a "running" label
                    Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.End) {

                        // Finished streaks use the accent colour and running ones use
                        // premium_green. This matches the text choice below, which uses the same
                        // condition.
                        val textColor =
                            colorResource(
                                id = if (model.displayEndDate.isNotEmpty())
                                    R.color.accent_color
                                else
                                    R.color.premium_green
                            )

                        // A finished streak shows its day count. A running one shows the localised
                        // "running" string instead.
                        val text =
                            if (model.displayEndDate.isNotEmpty()) {
                                model.displayStreakDays
                            }
                            else {
                                stringResource(R.string.running)
                            }

                        // Only the finished-streak day count gets the 18sp size. The running label
                        // is set at 12sp.
                        val isTitle = model.displayEndDate.isNotEmpty()

                        AutoSizeText(
                            text = text,
                            style = NopoXTypography.h5.copy(
                                fontSize = if (isTitle)
                                    DisplayUnitConverterCompose.getSP(18).sp
                                else
                                    DisplayUnitConverterCompose.getSP(12).sp,

                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            ),
                            color = textColor,
                        )

                        // The hours/minutes line and its spacer exist only for finished streaks,
                        // so a running row is just one line tall on the right.
                        if (model.displayEndDate.isNotEmpty()) {

                            Spacer(Modifier.size(DisplayUnitConverterCompose.getDP(4).dp))

                            AutoSizeText(
                                text = model.displaySteakHoursMinutes,
                                style = NopoXTypography.h5.copy(
                                    fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                                    fontWeight = FontWeight.Medium,
                                    textAlign = TextAlign.Start
                                ),
                                color = colorResource(id = R.color.about_message_color),
                            )
                        }

                    }
                }

            }

        }


    }

}
