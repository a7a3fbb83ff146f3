package com.selritro.nopox.features.streakPage.components

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.DownArrowIcon
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.theme.nopoXTypography

// The add-widget card: title, info toggle, optional explanation and, where widgets
// cannot be added automatically, a video link with a short guide.
@Composable
private fun AddWidgetItemView(
    modifier: Modifier,
    activity: Activity,
    context: Context,
    toast: MutableState<String>,
) {
    // The key 5 never changes, so this acts like a plain remember: the toggle survives
    // recomposition but resets to collapsed when the card leaves the composition.
    val isInfoActive = remember(5) { mutableStateOf(false) }
    val bgBlackDark = colorResource(R.color.premium_feature_card_card)

    val shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp)

    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                vertical = DisplayUnitConverterCompose.getDP(8).dp,
            )
            .clickable(onClick = {}),
        shape = shape,
        backgroundColor = bgBlackDark,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The Min intrinsic height caps the row at its tallest child, so the fillMaxHeight box
            // below takes the title's height and centres the arrow against it instead of
            // stretching to the available height.
            Row(
                modifier = modifier.fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .padding(horizontal = DisplayUnitConverterCompose.getDP(24).dp, vertical = DisplayUnitConverterCompose.getDP(16).dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Weight 1 gives the title all width left over after the arrow and info icon,
                // pinning those two to the end. The 24 end padding keeps wrapped title text clear
                // of the arrow.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(
                            start = DisplayUnitConverterCompose.getDP(0).dp,
                            top = DisplayUnitConverterCompose.getDP(0).dp,
                            end = DisplayUnitConverterCompose.getDP(24).dp,
                            bottom = DisplayUnitConverterCompose.getDP(0).dp
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    Text(
                        text = stringResource(id = R.string.add_widget),
                        modifier = modifier
                            .padding(start = DisplayUnitConverterCompose.getDP(0).dp, top = DisplayUnitConverterCompose.getDP(0).dp, end = DisplayUnitConverterCompose.getDP(0).dp, bottom = DisplayUnitConverterCompose.getDP(0).dp),
                        color = colorResource(R.color.white),
                        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                        style = nopoXTypography.body1.copy(
                            fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                            fontWeight = FontWeight.Bold
                        ),
                    )
                }

                Box(modifier = Modifier
                    .fillMaxHeight(),
                contentAlignment = Alignment.Center){
                    // Rotation -90 turns the icon a quarter-turn counter-clockwise.
                    DownArrowIcon(size = DisplayUnitConverterCompose.getDP(30).dp, rotation = -90f, color = R.color.about_message_color)

                }

                Box(modifier = Modifier
                    .padding(
                        start = DisplayUnitConverterCompose.getDP(8).dp,
                        top = DisplayUnitConverterCompose.getDP(0).dp,
                        end = DisplayUnitConverterCompose.getDP(0).dp,
                        bottom = DisplayUnitConverterCompose.getDP(0).dp
                    ),
                contentAlignment = Alignment.TopStart) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_info),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(DisplayUnitConverterCompose.getDP(0).dp)
                            .size(DisplayUnitConverterCompose.getDP(26).dp)
                            .clickable(onClick = remember(isInfoActive) {
                                { isInfoActive.value = !isInfoActive.value }
                            }),
                        tint = if (isInfoActive.value) colorResource(R.color.accent_color) else colorResource(
                            R.color.focus_time_unselect_text
                        )
                    )

                }
            }

            // Shown only while the info toggle is on. Its 16 bottom padding closes the card when
            // the video link is absent.
            if (isInfoActive.value) {
                Text(
                    text = stringResource(id = R.string.streak_widget_card_message),
                    modifier = modifier
                        .padding(
                            start = DisplayUnitConverterCompose.getDP(24).dp,
                            top = DisplayUnitConverterCompose.getDP(0).dp,
                            end = DisplayUnitConverterCompose.getDP(24).dp,
                            bottom = DisplayUnitConverterCompose.getDP(16).dp
                        ),
                    color = colorResource(R.color.sub_title_text_color),
                    lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                    style = nopoXTypography.body1.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        fontWeight = FontWeight.Medium
                    ),
                )
            }
            // The video link and guide appear only when the widget cannot be added automatically.
            // The guide then carries the card's 16 bottom padding.
            if (!BlockerPageUtils.isAutoWidgetAddSupported()) {
                Text(
                    text = stringResource(R.string.show_video),
                    modifier = Modifier
                        .padding(
                            start = DisplayUnitConverterCompose.getDP(24).dp,
                            end = DisplayUnitConverterCompose.getDP(24).dp,
                            top = DisplayUnitConverterCompose.getDP(0).dp,
                            bottom = DisplayUnitConverterCompose.getDP(0).dp
                        )
                        .clickable {
                            // The toast state is passed on so the click handler can show a message
                            // through the caller's shared state.
                            showVideoClick(activity, context, toast)
                        },
                    color = colorResource(R.color.accent_color),
                    lineHeight = DisplayUnitConverterCompose.getSP(18).sp,
                    style = nopoXTypography.body1.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        fontWeight = FontWeight.Medium
                    ),
                )
                Text(
                    text = "(" + stringResource(id = R.string.add_widget_select_nopox_guide_streak) + ")",
                    modifier = Modifier
                        .padding(
                            start = DisplayUnitConverterCompose.getDP(24).dp,
                            top = DisplayUnitConverterCompose.getDP(0).dp,
                            end = DisplayUnitConverterCompose.getDP(24).dp,
                            bottom = DisplayUnitConverterCompose.getDP(16).dp
                        )
                    ,
                    color = colorResource(R.color.sub_title_text_color),
                    lineHeight = DisplayUnitConverterCompose.getSP(18).sp,
                    style = nopoXTypography.body1.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                        fontWeight = FontWeight.Medium
                    ),
                )
            }
        }

    }


}
