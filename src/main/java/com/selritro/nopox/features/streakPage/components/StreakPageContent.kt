/*
 * Builds the streak page in Jetpack Compose and the cards and header rows it is made of.
 * StreakPageContent collects the tab list, achievements, streak history, best streak, running
 * streak and relapsed count from StreakPageViewModel through Mavericks collectAsState. It fills a
 * LazyColumn whose items depend on the selected tab: statistics, history rows and an add-widget
 * card, or achievement cards. Its bottom button starts one of two flows. With no history, an alert
 * leads either to a date picker, which sends the chosen day's start millis to insertStreakData, or
 * to a plain insertStreakData call. With history, a relapsed-type page crossfades in. One
 * toastMessage state is shared by the add-widget card and the snackbar, and
 * requestYtGuideAddWidget writes its error text into a state of the same kind.
 */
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
import com.selritro.nopox.theme.overlay_dark_60
import android.app.Activity
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.selritro.nopox.commons.components.DownArrowIcon
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.theme.nopoXTypography
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.text.style.TextOverflow
import com.selritro.nopox.features.streakPage.data.DisplayStreakItemModel
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import com.selritro.nopox.commons.components.LottieLoadingView
import android.app.DatePickerDialog
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksActivityViewModel
import com.airbnb.mvrx.compose.mavericksViewModel
import com.selritro.nopox.commons.components.AppLoaderView
import com.selritro.nopox.commons.components.NopoXAlertDialog
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.components.TabIdentifier
import com.selritro.nopox.commons.components.TabItemDataModel
import com.selritro.nopox.commons.utils.TimeConversionUtils
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.streakPage.StreakPageState
import com.selritro.nopox.features.streakPage.StreakPageViewModel
import com.selritro.nopox.theme.nopoxBG
import org.joda.time.DateTime
import timber.log.Timber
import java.util.Calendar
import java.util.Locale

/**
 * Draws one achievement card from StreakAchievementItemModel. A stage line, the target-days text
 * and the reached-count text are stacked in a column. An optional background picture sits behind
 * them at the right edge. When the model is not reached, a dark overlay covers the whole card. The
 * card only displays data and takes no clicks.
 */
@Composable
internal fun AchievementItemView(model: StreakAchievementItemModel) {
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
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            // With a null bgImage no picture is drawn, and the card's height comes from the text
            // column alone. matchParentSize makes the picture box take the size of that column
            // without adding to it.
            model.bgImage?.let { bgImage ->
                Box(
                    modifier = Modifier.matchParentSize()
                ) {
                    // fillMaxHeight together with aspectRatio(1.66f) makes the picture's width
                    // follow the card's height. A card 100 units tall gets a picture 166 units
                    // wide, pinned to the right by CenterEnd. FillBounds then stretches the
                    // drawable to exactly that box.
                    Image(
                        painter = painterResource(id = bgImage),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxHeight()
                            .aspectRatio(1.66f)
                            .align(Alignment.CenterEnd)
                            .drawWithCache {
                                // The stroke width is converted to pixels once inside the cache
                                // block. It is reused on every draw until the size changes or
                                // state read in the block changes.
                                val strokeSizePx = 1.dp.toPx()
                                onDrawWithContent {
                                    // The content is drawn first so the edge lines that follow
                                    // paint over the picture rather than under it.
                                    this.drawContent()
                                    // Draws a 1 unit line down the picture's left edge, from x = 0
                                    // at the top to x = 0 at the bottom, coloured with a
                                    // white-to-black horizontal gradient.
                                    drawLine(
                                        start = Offset.Zero,
                                        end = Offset(x = 0f, y = this.size.height),
                                        strokeWidth = strokeSizePx,
                                        brush = Brush.horizontalGradient(listOf(Color.White, Color.Black))
                                    )
                                    // Draws the same left-edge segment in the opposite direction,
                                    // this time with a white-to-black vertical gradient.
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
            // This column decides the card's height. The picture box and the dimming overlay both
            // match its size, so all three share one area.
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
                // The stage label joins the localized stage word, a literal " : " and the model's
                // stageTitle into one string.
                AutoSizeText(
                    text = stringResource(R.string.stage) + " : " + model.stageTitle,
                    style = nopoXTypography.h5.copy(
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
                    style = nopoXTypography.h5.copy(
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
                    style = nopoXTypography.h5.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Start
                    ),
                    color = colorResource(R.color.about_message_color)
                )
            }
            // Dims achievements that have not been reached yet.
            if (!model.isReached) {
                // The overlay uses matchParentSize and comes last inside the Box, so it lies over
                // both the picture and the text with overlay_dark_60.
                Spacer(
                    modifier = Modifier
                        .matchParentSize()
                        .background(overlay_dark_60)
                )
            }
        }
    }
}

// The add-widget card: title, info toggle, optional explanation and, where widgets
// cannot be added automatically, a video link with a short guide.
@Composable
internal fun AddWidgetItemView(
    modifier: Modifier,
    activity: Activity,
    context: Context,
    toast: MutableState<String>,
) {
    // Tracks whether the explanation text is open. It starts false, and the constant key keeps the
    // same state object across recompositions. The info icon's tint and the explanation block
    // below both read it.
    val isInfoActive = remember(5) { mutableStateOf(false) }
    val bgBlackDark = colorResource(R.color.premium_feature_card_card)

    val shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp)

    // The whole card is clickable with AddWidgetItemClick. Taps on the info icon and the video
    // text reach their own clickables first, because those are the innermost handlers.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                vertical = DisplayUnitConverterCompose.getDP(8).dp,
            )
            .clickable(onClick = AddWidgetItemClick),
        shape = shape,
        backgroundColor = bgBlackDark,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The Row reuses the caller's modifier and adds its own settings to it. Its height is
            // IntrinsicSize.Min, so it is as tall as its tallest child, and the arrow box below
            // can fill exactly that height.
            Row(
                modifier = modifier.fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .padding(horizontal = DisplayUnitConverterCompose.getDP(24).dp, vertical = DisplayUnitConverterCompose.getDP(16).dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // weight(1f) gives the title all width left over after the arrow and the info
                // icon. Its 24 unit end padding keeps the text clear of the arrow.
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

                // Because the Row has an intrinsic height, fillMaxHeight here spans the full row,
                // and Center keeps the arrow (rotated by -90 degrees) level with the title.
                Box(modifier = Modifier
                    .fillMaxHeight(),
                contentAlignment = Alignment.Center){
                    DownArrowIcon(size = DisplayUnitConverterCompose.getDP(30).dp, rotation = -90f, tint = R.color.about_message_color)

                }

                Box(modifier = Modifier
                    .padding(
                        start = DisplayUnitConverterCompose.getDP(8).dp,
                        top = DisplayUnitConverterCompose.getDP(0).dp,
                        end = DisplayUnitConverterCompose.getDP(0).dp,
                        bottom = DisplayUnitConverterCompose.getDP(0).dp
                    ),
                contentAlignment = Alignment.TopStart) {
                    // The info icon is tinted with accent_color while isInfoActive is true and
                    // with focus_time_unselect_text otherwise. This gives the open state a visible
                    // cue.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_info),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(DisplayUnitConverterCompose.getDP(0).dp)
                            .size(DisplayUnitConverterCompose.getDP(26).dp)
                            .clickable(onClick = remember(isInfoActive) {
                                // The click lambda is remembered with isInfoActive as its key, so
                                // the same WidgetInfoToggle result is reused on every
                                // recomposition while that state object stays the same.
                                WidgetInfoToggle(isInfoActive)
                            }),
                        tint = if (isInfoActive.value) colorResource(R.color.accent_color) else colorResource(
                            R.color.focus_time_unselect_text
                        )
                    )

                }
            }

            // The explanation is composed only while isInfoActive is true. When it is false the
            // card shrinks back to the title row and any video lines.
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
            // The video link and its guide line are added only when
            // BlockerPageUtils.isAutoWidgetAddSupported() returns false.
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
                            // YtGuideWidgetClick(activity, context, toast) returns a function that
                            // the trailing () calls at once. A new one is built on each tap, with
                            // the same activity, context and toast state.
                            YtGuideWidgetClick(activity, context, toast)()
                        },
                    color = colorResource(R.color.accent_color),
                    lineHeight = DisplayUnitConverterCompose.getSP(18).sp,
                    style = nopoXTypography.body1.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        fontWeight = FontWeight.Medium
                    ),
                )
                // The guide line wraps the localized text in literal parentheses and has no click
                // handler, so only the line above reacts to taps.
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

/**
 * Draws one streak-history row. A left column holds month, year and monthly relapse count, and a
 * card on the right shows the start, an optional end and the length or a running label. An empty
 * displayEndDate is the single switch between the finished and running layouts.
 */
@Composable
internal fun HistoryItemView(model: DisplayStreakItemModel) {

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

            // When isDateVisible is false, the month, year and count below are drawn in
            // Transparent instead of being left out. The left column keeps its measured width, so
            // the cards of neighbouring rows stay aligned.
            val monthTextColor =
                if (model.isDateVisible)
                    Color.White
                else
                    Color.Transparent

            Text(
                text = model.displayMonth,
                color = monthTextColor,
                style = nopoXTypography.h5.copy(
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
                style = nopoXTypography.h5.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Start
                )
            )

            // The monthly count is limited to 40 units wide and one line, and longer text ends in
            // an ellipsis. This keeps the date column, and so the card's start, from moving with
            // the count's length.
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
                style = nopoXTypography.h5.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(8).sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Start
                )
            )

        }

        val cardViewBg = colorResource(id = R.color.history_card_bg)
        val cardViewShape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp)

        // weight(1f) gives the card all the row width after the date column. The 24 unit start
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

                // The type label appears only when both selectedType and displayEndDate are
                // non-empty. A running streak never shows a type, even when one is set.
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
                        style = nopoXTypography.body1.copy(
                            fontSize = DisplayUnitConverterCompose.getSP(10).sp,
                            fontWeight = FontWeight.Medium
                        )
                    )
                }

                // The top padding depends on the same check as the label. It is 4 when the label
                // sits above and 16 when it does not, so the dates keep a similar distance from
                // the card's top edge in both layouts.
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

                    // The start date and start time are always shown, whether the streak has ended
                    // or not.
                    Column(modifier = Modifier, horizontalAlignment = Alignment.Start) {
                        AutoSizeText(
                            text = model.displayStartDate,
                            style = nopoXTypography.h5.copy(
                                fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            ),
                            color = Color.White,
                        )

                        Spacer(Modifier.size(DisplayUnitConverterCompose.getDP(4).dp))

                        AutoSizeText(
                            text = model.displayStartTime,
                            style = nopoXTypography.h5.copy(
                                fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            ),
                            color = colorResource(id = R.color.about_message_color),
                        )
                    }

                    // The separator glyph and the end date and time are added only for a finished
                    // streak, that is, when displayEndDate is non-empty.
                    if (model.displayEndDate.isNotEmpty()) {
                        AutoSizeText(
                            text = "\u279c",
                            modifier =
                            Modifier.padding(
                                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                                vertical = DisplayUnitConverterCompose.getDP(0).dp
                            ),
                            style = nopoXTypography.h5.copy(
                                fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center
                            ),
                            color = colorResource(id = R.color.about_message_color),
                        )

                        // The end column takes weight(1f), so it shares the leftover width equally
                        // with the right-hand summary column.
                        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                            AutoSizeText(
                                text = model.displayEndDate,
                                style = nopoXTypography.h5.copy(
                                    fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                                    fontWeight = FontWeight.Medium,
                                    textAlign = TextAlign.Start
                                ),
                                color = Color.White,
                            )

                            Spacer(Modifier.size(DisplayUnitConverterCompose.getDP(4).dp))

                            AutoSizeText(
                                text = model.displayEndTime,
                                style = nopoXTypography.h5.copy(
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

                        // The summary colour follows the same empty-end check: accent_color for a
                        // finished streak and premium_green for a running one.
                        val textColor =
                            colorResource(
                                id = if (model.displayEndDate.isNotEmpty())
                                    R.color.accent_color
                                else
                                    R.color.premium_green
                            )

                        // A finished streak shows displayStreakDays. A running one shows the
                        // localized running string instead.
                        val text =
                            if (model.displayEndDate.isNotEmpty()) {
                                model.displayStreakDays
                            }
                            else {
                                stringResource(R.string.running)
                            }

                        // isTitle picks the font size: 18 for the days count of a finished streak
                        // and 12 for the running label.
                        val isTitle = model.displayEndDate.isNotEmpty()

                        AutoSizeText(
                            text = text,
                            style = nopoXTypography.h5.copy(
                                fontSize = if (isTitle)
                                    DisplayUnitConverterCompose.getSP(18).sp
                                else
                                    DisplayUnitConverterCompose.getSP(12).sp,

                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            ),
                            color = textColor,
                        )

                        // The hours-and-minutes line (displaySteakHoursMinutes) appears only under
                        // the days count of a finished streak.
                        if (model.displayEndDate.isNotEmpty()) {

                            Spacer(Modifier.size(DisplayUnitConverterCompose.getDP(4).dp))

                            AutoSizeText(
                                text = model.displaySteakHoursMinutes,
                                style = nopoXTypography.h5.copy(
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

/**
 * Draws a centred title and message, with a flame animation when isTop is true. The Row, the
 * column, the message and the flame each take their modifier from a field of the Modifiers
 * argument rather than from a plain Modifier.
 */
@Composable
fun UpcomingStateView(modifier: Modifiers, title: String, isTop: Boolean = false, message: String) {
    Row(
        modifier = modifier.rowModifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // isTop switches four styles together. Top is white with a 26 title, an 18 message and
        // weight W400. Otherwise it uses streak_secondary_text_color with a 20 title, a 12 message
        // and a bold weight. The title is always underlined.
        val textColor = if (isTop) Color.White else colorResource(id = R.color.streak_secondary_text_color)
        val titleSize = if (isTop) 26 else 20
        val messageSize = if (isTop) 18 else 12
        val titleWeight = if (isTop) FontWeight.W400 else FontWeight.Bold

        Column(modifier = modifier.upcomingColumnModifier, horizontalAlignment = Alignment.CenterHorizontally) {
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

        // The flame is placed after the text column, so in this centred Row it appears to the
        // right of the text, and only in the top variant.
        if (isTop) {
            LottieLoadingView(
                file = "streak_fire.json",
                modifier = modifier.flameFireModifier,
                scale = 1f
            )
        }
    }
}

/**
 * Draws a stats header row with a flame on the left in the top variant. Its title and message are
 * centred, and the title is larger and lighter when isTop is true.
 */
@Composable
internal fun HistoryStateView(modifier: Modifier, title: String, isTop: Boolean, message: String) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        if (isTop) {
            // The flame's layout box is 50 units, but scale(2.4f) draws it about 120 units wide
            // without changing that box. The picture therefore spills over its neighbours, and
            // layout still reserves only 50.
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

        // Outside the top variant the column takes weight(1f) and fills the row. In the top
        // variant it takes its own width next to the flame.
        Column(if (isTop) Modifier else Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally) {
            // The title is 40 with weight W500 in the top variant and 24 bold otherwise, always
            // white and centred over the full column width.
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

            // The message gets 70 units of end padding in the top variant and none otherwise, so
            // its centred text shifts left by half that amount.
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

/**
 * The streak page screen. It reads Mavericks state, keeps local UI flags for the alert, the
 * selected tab and the relapsed page, and stacks the list, the bottom action bar and the overlays
 * in one Box. The selected tab chooses which items the LazyColumn builds. The action bar's tap
 * depends on whether streak history is empty.
 */
@Composable
fun StreakPageContent() {

    // Starts empty and is shared by reference with the add-widget card and ShowSnackbar, so text
    // written into it by the card's actions can reach the snackbar.
    val toastMessage = remember(1) { mutableStateOf("") }

    // The page must be hosted in an Activity context; any other Context makes this cast throw a
    // ClassCastException.
    val fragmentActivity = LocalContext.current as Activity

    // The activity-scoped view model is used only by the back handler here, to reset the bottom
    // navigation item.
    val mainViewModel: MainActivityViewModel = mavericksActivityViewModel()

    val viewModel: StreakPageViewModel = mavericksViewModel()
    // Properties read with by unwrap the state on each access. The three below are kept as State
    // objects and passed whole to the row builders, which read them themselves.
    val achievementList by viewModel.collectAsState(StreakPageState::achievementList)
    val mTabList by viewModel.collectAsState(StreakPageState::pageTabList)
    val streakHistory by viewModel.collectAsState(StreakPageState::streakHistory)
    val bestStreak = viewModel.collectAsState(StreakPageState::bestStreak)
    val runningStreak = viewModel.collectAsState(StreakPageState::runningStreak)
    val relapsedCount = viewModel.collectAsState(StreakPageState::relapsedCount)
    // streakHistory is an Async value, so the loader shows exactly while it is Loading. Calling
    // streakHistory() returns the list on success and null otherwise.
    val isLoading = streakHistory is Loading

    val showStartAlert = remember(1) { mutableStateOf(false) }
    // The History tab is selected at first. The tabs item writes to this state, and both the list
    // branch and the bottom bar read it.
    val selectedTab = remember(2) { mutableStateOf(TabItemDataModel(TabIdentifier.HISTORY)) }
    // When this flag is true, the Crossfade below shows the relapsed-type page over the list.
    val showRelapsedTypePage = remember(3) { mutableStateOf(false) }

    val context = LocalContext.current


    // Initialize Calendar with the current date
    val calendar = Calendar.getInstance()

    // Today's year, 0-based month and day seed the picker's first selection.
    val year = calendar.get(Calendar.YEAR)
    val month = calendar.get(Calendar.MONTH)
    val day = calendar.get(Calendar.DAY_OF_MONTH)

    // Create a DatePickerDialog
    val datePickerDialog = DatePickerDialog(context, { _, y, m, d ->
        // Handle date selection here
        val selectedDate = "$d ${m + 1} $y" // Months are 0-indexed
        // The chosen date is formatted as day, month and year separated by spaces, with the month
        // shifted to 1-based. Day 5 with month index 2 in year y gives "5 3 y". That string is
        // logged and then converted for insertStreakData.
        Timber.d("date==>>$selectedDate")
        // The start of the chosen day, in millis from TimeConversionUtils, becomes the startDate
        // of the new streak.
        viewModel.insertStreakData(
            startDate = TimeConversionUtils
                .convertDdMmYyyyInDayStartMillis(selectedDate)
        )

    }, year, month, day)

    // Set minimum date (allow 3 months in the past)
    datePickerDialog.datePicker.minDate = DateTime.now().minusMonths(3).millis
    // Set maximum date (allow today's date)
    datePickerDialog.datePicker.maxDate = DateTime.now().millis


    // While this page is composed, the system back press is taken here. It logs a "back"
    // streak-page event and then calls setStateBottomNavItem on the activity view model, instead
    // of the default back behaviour.
    BackHandler {
        AmplitudeEventsUtil.amplitudeEventStreakPage(
            "back"
        )
        mainViewModel.setStateBottomNavItem()
    }

    // Children are drawn in order, so later ones sit on top: list, alert, relapsed page, bottom
    // bar, loader and snackbar.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        LazyColumn(
            modifier = Modifier
                .background(nopoxBG)
                .fillMaxSize()
        ) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(R.color.bg_blue_dark_overlay))
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    }
                }
            }
            // A null tab list adds neither the tabs nor the spacer after them. StreakTabsItem gets
            // selectedTab and is invoked inside this item's scope by with(...) { invoke() }.
            mTabList()?.let {
                item {
                    with(StreakTabsItem(it, selectedTab)) { invoke() }
                }
                item {
                    Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(18).dp))
                }
            }

            // The History tab builds statistics, history rows and the add-widget card. Any other
            // tab builds the achievements list.
            if (selectedTab.value.tabIdentifier ==
                TabIdentifier.HISTORY
            ) {
                item {
                    Text(
                        text = stringResource(
                            id = R.string.statics
                        ).uppercase(Locale.ROOT), style = TextStyle(
                            color = Color.White,
                            fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                            fontWeight = FontWeight.SemiBold
                        ), modifier = Modifier.padding(
                            start = DisplayUnitConverterCompose.getDP(26).dp,
                        )
                    )
                }
                // RunningStreakItem receives the State object itself, so the item reads the
                // current value when it composes.
                item {
                    with(RunningStreakItem(runningStreak)) { invoke() }
                }
                item {
                    Text(
                        text = stringResource(
                            id = R.string.activity_history
                        ).uppercase(Locale.ROOT),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                            fontWeight = FontWeight.SemiBold
                        ), modifier = Modifier.padding(
                            top = DisplayUnitConverterCompose.getDP(
                                26
                            ).dp,
                            start = DisplayUnitConverterCompose.getDP(26).dp, end =
                            DisplayUnitConverterCompose.getDP(
                                26
                            ).dp, bottom = DisplayUnitConverterCompose.getDP(
                                20
                            ).dp
                        )
                    )
                }

                // Best streak and relapsed count are passed as State objects to one row builder.
                item {
                    with(BestRelapsedRow(bestStreak, relapsedCount)) { invoke() }
                }
                item {
                    Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(18).dp))
                }

                // A null history, while loading or after a failure, becomes an empty list, so no
                // rows are added.
                val list = streakHistory() ?: emptyList()
                items(list.size) {
                    // HistoryItemContent(list) returns a function that is called with the
                    // LazyItemScope and the index, giving one row per history entry.
                    HistoryItemContent(list)(this, it)
                }
                if (streakHistory().isNullOrEmpty().not()) {
                } else {
                    // The empty-history message is added only when streakHistory() is null or
                    // empty.
                    item {
                        StreakPageContentLambdas.historyEmptyMessage(this)
                    }
                }
                // A 100 unit gap separates the last history row from the add-widget card.
                item {
                    Spacer(modifier = Modifier.fillMaxWidth().height(DisplayUnitConverterCompose.getDP(100).dp))
                }

                // The add-widget card receives the Activity, the Context and the shared
                // toastMessage state, so its error text can reach the snackbar.
                item {
                    with(AddWidgetItem(
                        fragmentActivity,
                        context,
                        toastMessage
                    )) { invoke() }
                }
            } else {
                item {
                    Text(
                        text = stringResource(
                            id = R.string.my_achievement
                        ).uppercase(Locale.ROOT),
                        style = TextStyle(
                            color = Color.White, fontSize =
                            DisplayUnitConverterCompose.getSP(18).sp,
                            fontWeight =
                            FontWeight.SemiBold
                        ), modifier = Modifier.padding(
                            top = DisplayUnitConverterCompose.getDP(
                                10
                            ).dp,
                            start = DisplayUnitConverterCompose.getDP
                                (
                                26
                            ).dp, end = DisplayUnitConverterCompose.getDP(26).dp, bottom =
                            DisplayUnitConverterCompose.getDP(20).dp
                        )
                    )
                }

                // Achievement rows are built from achievementList by index, in the same way as the
                // history rows.
                val list = achievementList
                items(list.size) {
                    AchievementItemContent(list)(this, it)
                }
                if (achievementList.isNullOrEmpty().not()) {
                } else {
                    // The empty-achievements message is added only when achievementList is null or
                    // empty.
                    item {
                        StreakPageContentLambdas.achievementsEmptyMessage(this)
                    }
                }
            }

            // A 100 unit spacer at the end of the list gives scroll room, so the last items can
            // move clear of the action bar drawn over the list's bottom on the History tab.
            item {
                Spacer(modifier =
                Modifier.fillMaxWidth().height((DisplayUnitConverterCompose.getDP(
                    100
                )).dp))
            }
        }

        // The start alert is bound to showStartAlert. Yes opens the date picker, so
        // insertStreakData is called only after a date is picked. No calls insertStreakData with
        // its default arguments.
        NopoXAlertDialog(
            message =
            stringResource(id = R.string.start_streak_alert_message), showAlertDialog =
            showStartAlert,
            actionButton = stringResource(id = R.string.yes), cancelButton = stringResource(id =
            R.string.no), isSubmitClick = {
                datePickerDialog.show()
            }, isNoClick = {
                viewModel.insertStreakData()
            }
        )
        // The relapsed-type page fades in and out as showRelapsedTypePage changes. It receives
        // that state, the page view model and the current history list, which is empty when the
        // history is null.
        Crossfade(targetState = showRelapsedTypePage.value) { targetState ->
            if (targetState) {
                val list = streakHistory() ?: emptyList()
                RelapsedTypePageContent(showRelapsedTypePage, viewModel, list, isSuccess = SettingPageItemClick)
            }
        }

        // Bottom view start overlay
        if (selectedTab.value.tabIdentifier ==
            TabIdentifier.HISTORY
        ) Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(colorResource(R.color.bg_blue_dark_overlay)),
            contentAlignment = Alignment.Center
        ) {
            // The button reads start while the history is null or empty, and relapsed once any
            // entry exists.
            val actionText = stringResource(
                id = if (streakHistory().isNullOrEmpty()) R.string.start
                else R.string.relapsed
            )
            OrangeActionButton(
                modifier = Modifier.padding(DisplayUnitConverterCompose.getDP(26).dp).clickable {
                    // The analytics event uses the same empty check as the label, sending "start"
                    // or "relapsed" before the branch below runs.
                    AmplitudeEventsUtil.amplitudeEventStreakPage(
                        if (streakHistory().isNullOrEmpty()) "start" else
                            "relapsed"
                    )
                    // Empty history opens the start alert. Otherwise the relapsed-type page is
                    // shown. The button never opens both.
                    when {
                        streakHistory().isNullOrEmpty() -> showStartAlert.value = true

                        else -> showRelapsedTypePage.value = true
                    }
                }, text = actionText
            )
        }
        // The loader is drawn after the list and the bottom bar, so it covers them while the
        // history is Loading.
        if (isLoading) {
            AppLoaderView()
        }
        // The snackbar comes last so it draws above everything else, and it shows whatever text
        // toastMessage holds.
        ShowSnackbar(message = toastMessage)
    }
}

// Opens the YouTube widget guide; shows an error message when it cannot be started
internal fun requestYtGuideAddWidget(activity: Activity, context: Context, toast: MutableState<String>) {
    // startActivity throws when no app can handle the intent. Any exception is caught and the
    // localized permission_error text is written into toast, where an observer of that state, such
    // as ShowSnackbar on the same toastMessage, can show it.
    try {
        activity.startActivity(BlockerPageUtils.addWidgetYtQueryIntent())
    } catch (e: Exception) {
        toast.value = context.getString(R.string.permission_error)
    }
}
