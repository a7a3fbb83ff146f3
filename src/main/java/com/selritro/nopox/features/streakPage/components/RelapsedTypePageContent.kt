/*
 * Shows a full-width relapse dialog whose option list comes from the view model's
 * relapsedTypePageList. Selection state lives in RelapsedTypePageContent and is passed by
 * reference into every row, so each card's radio state follows that shared state.
 * ReleasedTypePageItemView draws each row as a section header or a card. A card writes the chosen
 * time or type into the shared state and may open a date field or a text field beneath it.
 * SelectDateTime chains a date picker into a time picker and keeps the result between the first
 * streak's start and now. The bottom button hands all the state to SaveRelapsedTypeAction.
 */
package com.selritro.nopox.features.streakPage.components

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.airbnb.mvrx.compose.collectAsState
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.DownArrowIcon
import com.selritro.nopox.commons.components.NopoXTextInput
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.components.PageTitleWhereAboutMessageShow
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.TimeConversionUtils
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.streakPage.StreakPageViewModel
import com.selritro.nopox.features.streakPage.data.DisplayStreakItemModel
import com.selritro.nopox.features.streakPage.data.RelapsedTypePageItemModel
import com.selritro.nopox.features.streakPage.identifiers.RelapsedTypePageItemIdentifiers
import com.selritro.nopox.theme.accentColor
import com.selritro.nopox.theme.dialogBackground
import com.selritro.nopox.theme.nopoXTypography
import java.util.Calendar
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import timber.log.Timber

/**
 * Dialog for logging a relapse. The user picks when (just now or an earlier date and time) and
 * which type, with free text for "other". On a valid submit it calls insertStreakData and closes. The
 * caller owns showDialog. Only the first entry of streakList is read, to bound the date picker.
 */
@Composable
fun RelapsedTypePageContent(
    showDialog: MutableState<Boolean>,
    streakPageViewModel: StreakPageViewModel,
    streakList: List<DisplayStreakItemModel> = emptyList(),
    isSuccess: (SettingPageItemModel) -> Unit
) {
    // Kept as a local because the item views and the save action need a Context to show pickers.
    val context = LocalContext.current

    // One message holder shared by ShowSnackbar, the rows and the save action, so any of them can
    // set the text the snackbar shows.
    val toast = remember {
        mutableStateOf("")
    }

    // Mavericks state collection, so the list recomposes whenever the view model replaces
    // relapsedTypePageList.
    val relapsedTypePageList by streakPageViewModel.collectAsState { it.relapsedTypePageList }

    val coroutineScope = rememberCoroutineScope()

    // Free text for the "other" type; it is cleared when a different type is chosen, so stale text
    // never rides along with another type.
    val enteredRelapsedType = remember {
        mutableStateOf(TextFieldValue(""))
    }
    // Chosen relapse time in epoch millis. 0L means nothing has been picked yet, and the date
    // field shows its hint text in that state.
    val enteredRelapsedTime = remember {
        mutableStateOf(0L)
    }
    // Starts on the "just now" option, so a relapse time is already chosen when the dialog opens.
    val selectedRelapsedTime = remember {
        mutableStateOf(RelapsedTypePageItemModel(identifier = RelapsedTypePageItemIdentifiers.RELAPSED_TIME_JUST_NOW))
    }
    // Starts from a default model, so no type identifier matches until the user taps a type card.
    val selectedRelapsedType = remember {
        mutableStateOf(
            RelapsedTypePageItemModel()
        )
    }

    // Titles of rows whose info text is expanded. Because the key is the title, two rows with the
    // same title would expand and collapse together.
    val infoActiveList = remember {
        mutableStateListOf<String>()
    }

    // Without usePlatformDefaultWidth = false the platform would cap the dialog width, and the Box
    // below could not fill the screen minus its 16dp margin.
    val properties = DialogProperties(usePlatformDefaultWidth = false)

    // A back press or an outside tap logs the "back" event before closing. The title's back arrow
    // closes the dialog the same way but logs nothing.
    return Dialog(
        onDismissRequest = {
            AmplitudeEventsUtil.amplitudeEventRelapsedTypePage("back")
            dismissDialog(showDialog)
        },
        properties = properties
    ) {


        // Padding comes before background, so the 16dp acts as an outer margin and the rounded
        // background sits inside it.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(DisplayUnitConverterCompose.getDP(16).dp)
                .background(
                    dialogBackground,
                    RoundedCornerShape(DisplayUnitConverterCompose.getDP(12).dp)
                ),
            contentAlignment = Alignment.TopStart,
        ) {

            // Holds the title and the scrolling options; the button Box declared after it is
            // stacked on top of it inside the same parent Box.
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {


                // Header row whose back action shares dismissDialog with onDismissRequest.
                PageTitleWhereAboutMessageShow(
                    stringResource(R.string.relapsed_type_page_title),
                    onBack = {
                        dismissDialog(showDialog)
                    },
                )

                // The rows come from view model state, so their order and visibility are set
                // there, not here.
                LazyColumn(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // Every row gets the same state holders, so tapping one card changes which
                    // other cards show as selected on the next recomposition.
                    items(relapsedTypePageList) { item ->
                        ReleasedTypePageItemView(
                            Modifier,
                            item,
                            context,
                            toast,
                            enteredRelapsedType,
                            enteredRelapsedTime,
                            selectedRelapsedTime,
                            selectedRelapsedType,
                            infoActiveList,
                            streakList
                        )
                    }
                    // One extra item is appended after the option rows, taken from
                    // RelapsedTypePageContentLambdas.
                    item(content = RelapsedTypePageContentLambdas.listBottomSpacer)
                }
            }

            // Aligned to the bottom of the outer Box and declared after the Column, so it is drawn
            // over the end of the list.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.bg_blue_dark_overlay))
                ,
                contentAlignment = Alignment.Center
            ) {
                // Tapping the button hands every state holder, the view model and showDialog to
                // SaveRelapsedTypeAction, which decides what happens on submit.
                OrangeActionButton(
                    modifier = Modifier
                        .padding(DisplayUnitConverterCompose.getDP(26).dp)
                        .clickable(onClick = SaveRelapsedTypeAction(
                            enteredRelapsedTime,
                            selectedRelapsedTime,
                            toast,
                            context,
                            selectedRelapsedType,
                            enteredRelapsedType,
                            streakPageViewModel,
                            showDialog
                        )),
                    text = stringResource(id = R.string.relapsed),
                )
            }

            // Declared last in the Box, so the snackbar draws above both the list and the button.
            ShowSnackbar(message = toast)

        }
    }
}

/**
 * Renders one option row. Section identifiers become plain headers; every other identifier becomes
 * a tappable card whose radio reflects the shared selection. Under the selected "before" card it
 * shows the date field, and under the selected "other" card it shows a text field. Rows with
 * isShow false render nothing at all.
 */
@Composable
internal fun ReleasedTypePageItemView(
    modifier: Modifier,
    pageItemModel: RelapsedTypePageItemModel,
    context: Context,
    toast: MutableState<String>,
    enteredRelapsedType: MutableState<TextFieldValue>,
    enteredRelapsedTime: MutableState<Long>,
    selectedRelapsedTime: MutableState<RelapsedTypePageItemModel>,
    selectedRelapsedType: MutableState<RelapsedTypePageItemModel>,
    infoActiveList: SnapshotStateList<String>,
    streakList: List<DisplayStreakItemModel>
) {

    // Hidden items emit no composable, so they take no space in the list.
    if (!pageItemModel.isShow) {
        return
    }

    // Expansion is looked up by title on each recomposition, so it follows changes to
    // infoActiveList.
    val isInfoActive = infoActiveList.contains(pageItemModel.title)

    // The row is checked when it matches either the time choice or the type choice, since time
    // cards and type cards share this view.
    val isItemSelected = (selectedRelapsedTime.value.identifier == pageItemModel.identifier || selectedRelapsedType.value.identifier == pageItemModel.identifier)

    // Section identifiers are matched first, so headers never get the card's click handler.
    when (pageItemModel.identifier) {
        RelapsedTypePageItemIdentifiers.SECTION_RELAPSED_TIME,
        RelapsedTypePageItemIdentifiers.SECTION_RELAPSED_TYPE -> SectionView(pageItemModel, modifier)
        else -> {

            val cardBackground = colorResource(id = R.color.premium_feature_card_card)

            // Joint flags merge neighbouring cards into one block. Top corners stay square for mid
            // and end cards, and bottom corners stay square for mid and top cards. For example, an
            // isJointCardTop card gets 20dp top corners and square bottom corners.
            val cardShape = RoundedCornerShape(
                topStart = if (!pageItemModel.isJointCardMid && !pageItemModel.isJointCardEnd) DisplayUnitConverterCompose.getDP(
                    20
                ).dp else DisplayUnitConverterCompose.getDP(0).dp,
                topEnd = if (!pageItemModel.isJointCardMid && !pageItemModel.isJointCardEnd) DisplayUnitConverterCompose.getDP(
                    20
                ).dp else DisplayUnitConverterCompose.getDP(0).dp,
                bottomStart = if (!pageItemModel.isJointCardMid && !pageItemModel.isJointCardTop) DisplayUnitConverterCompose.getDP(
                    20
                ).dp else DisplayUnitConverterCompose.getDP(0).dp,
                bottomEnd = if (!pageItemModel.isJointCardMid && !pageItemModel.isJointCardTop) DisplayUnitConverterCompose.getDP(
                    20
                ).dp else DisplayUnitConverterCompose.getDP(0).dp
            )

            // The outer gaps follow the same flags as the corners, so joined cards touch with no
            // 8dp gap between them.
            val cardModifier = modifier
                .fillMaxWidth()
                .padding(
                    start = DisplayUnitConverterCompose.getDP(16).dp,
                    top = if (!pageItemModel.isJointCardMid && !pageItemModel.isJointCardEnd) DisplayUnitConverterCompose.getDP(
                        8
                    ).dp else DisplayUnitConverterCompose.getDP(0).dp,
                    end = DisplayUnitConverterCompose.getDP(16).dp,
                    bottom = if (!pageItemModel.isJointCardMid && !pageItemModel.isJointCardTop) DisplayUnitConverterCompose.getDP(
                        8
                    ).dp else DisplayUnitConverterCompose.getDP(0).dp
                )
                .clickable {
                    // The analytics name is built from the identifier, for example "card_"
                    // followed by the identifier's value.
                    AmplitudeEventsUtil.amplitudeEventRelapsedTypePage("card_${pageItemModel.identifier}")
                    // The two time identifiers are checked first; any other non-section identifier
                    // is treated as a relapse type.
                    when (pageItemModel.identifier) {
                        RelapsedTypePageItemIdentifiers.RELAPSED_TIME_JUST_NOW,
                        RelapsedTypePageItemIdentifiers.RELAPSED_TIME_BEFORE -> {
                            // Choosing "before" clears the entered time, even when it was already
                            // selected, so the hint shows until a new date and time are picked.
                            // Choosing "just now" keeps the old value.
                            if (pageItemModel.identifier != RelapsedTypePageItemIdentifiers.RELAPSED_TIME_JUST_NOW) {
                                enteredRelapsedTime.value = 0L
                            }
                            selectedRelapsedTime.value = pageItemModel
                        }
                        else -> {
                            // Choosing "other" keeps any typed text; choosing any other type
                            // empties it.
                            if (pageItemModel.identifier != RelapsedTypePageItemIdentifiers.RELAPSED_TYPE_OTHER) {
                                enteredRelapsedType.value = TextFieldValue("")
                            }
                            selectedRelapsedType.value = pageItemModel
                        }
                    }
                }

            return Card(
                modifier = cardModifier, shape = cardShape, backgroundColor = cardBackground
            ) {

                // Joined cards other than the top one start with a 1dp divider, which marks the
                // seam with the card above.
                if (pageItemModel.isJointCardMid || pageItemModel.isJointCardEnd) {
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(DisplayUnitConverterCompose.getDP(1).dp)
                            .background(colorResource(id = R.color.setting_page_divider))
                    )
                }

                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // With a right-side info icon the content is centred vertically; otherwise it
                    // is aligned to the top so a second line of message text fits below the title.
                    Row(
                        modifier = modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min)
                            .padding(
                                start = DisplayUnitConverterCompose.getDP(24).dp,
                                top = DisplayUnitConverterCompose.getDP(16).dp,
                                end = DisplayUnitConverterCompose.getDP(24).dp,
                                bottom = DisplayUnitConverterCompose.getDP(16).dp
                            ),
                        verticalAlignment = if (pageItemModel.isRightInfo) Alignment.CenterVertically else Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {

                        // A featureIcon of 0 is not a valid resource id, so the icon and its
                        // spacer are skipped.
                        if (pageItemModel.featureIcon != 0) {
                            Box(
                                modifier = Modifier.padding(
                                    start = DisplayUnitConverterCompose.getDP(0).dp,
                                    top = DisplayUnitConverterCompose.getDP(4).dp,
                                    end = DisplayUnitConverterCompose.getDP(0).dp,
                                    bottom = DisplayUnitConverterCompose.getDP(0).dp
                                ), contentAlignment = Alignment.TopStart
                            ) {
                                Icon(
                                    painter = painterResource(id = pageItemModel.featureIcon),
                                    contentDescription = null,
                                    modifier = modifier
                                        .padding(
                                            start = DisplayUnitConverterCompose.getDP(0).dp,
                                            top = DisplayUnitConverterCompose.getDP(0).dp,
                                            end = DisplayUnitConverterCompose.getDP(0).dp,
                                            bottom = DisplayUnitConverterCompose.getDP(0).dp
                                        )
                                        .size(DisplayUnitConverterCompose.getDP(35).dp),
                                    tint = colorResource(id = R.color.sub_title_text_color),
                                )
                            }
                            Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))
                        }


                        // onClick is null, so the radio only shows state; the whole card's
                        // clickable handles the tap.
                        RadioButton(
                            selected = isItemSelected,
                            onClick = null,
                            modifier = Modifier.padding(
                                horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                                vertical = DisplayUnitConverterCompose.getDP(0).dp
                            ),
                            colors = RadioButtonDefaults.colors(
                                selectedColor = accentColor,
                                unselectedColor = colorResource(id = R.color.dialog_choose_icon_color),
                                disabledColor = Color.Gray
                            ),
                        )
                        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))
                        // weight(1f) lets the text take the leftover width and pushes the info
                        // icon to the far edge.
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
                                text = pageItemModel.title,
                                modifier = modifier.padding(
                                    start = DisplayUnitConverterCompose.getDP(0).dp,
                                    top = DisplayUnitConverterCompose.getDP(0).dp,
                                    end = DisplayUnitConverterCompose.getDP(0).dp,
                                    bottom = DisplayUnitConverterCompose.getDP(0).dp
                                ),
                                color = colorResource(id = R.color.white),
                                lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                                style = nopoXTypography.body1.copy(
                                    fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                            // Without the info icon the message is always shown under the title;
                            // with it, the message appears only when expanded below.
                            if (!pageItemModel.isRightInfo && pageItemModel.message.isNotEmpty()) {
                                Text(
                                    text = pageItemModel.message,
                                    modifier = modifier.padding(
                                        start = DisplayUnitConverterCompose.getDP(0).dp,
                                        top = DisplayUnitConverterCompose.getDP(4).dp,
                                        end = DisplayUnitConverterCompose.getDP(0).dp,
                                        bottom = DisplayUnitConverterCompose.getDP(0).dp
                                    ),
                                    color = colorResource(id = R.color.sub_title_text_color),
                                    lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                                    style = nopoXTypography.body1.copy(
                                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                )
                            }
                        }
                        // The info icon appears only when there is a message for it to reveal.
                        if (pageItemModel.isRightInfo && pageItemModel.message.isNotEmpty()) {

                            Box(
                                modifier = Modifier.padding(
                                    start = DisplayUnitConverterCompose.getDP(8).dp,
                                    top = DisplayUnitConverterCompose.getDP(0).dp,
                                    end = DisplayUnitConverterCompose.getDP(0).dp,
                                    bottom = DisplayUnitConverterCompose.getDP(0).dp
                                ), contentAlignment = Alignment.TopStart
                            ) {
                                // The tap passes the current expansion state to ToggleInfoAction
                                // together with the list that holds it; the tint switches to the
                                // accent colour while expanded.
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_info),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(DisplayUnitConverterCompose.getDP(0).dp)
                                        .size(DisplayUnitConverterCompose.getDP(26).dp)
                                        .clickable(onClick = ToggleInfoAction(pageItemModel, isInfoActive, infoActiveList)),
                                    tint = colorResource(
                                        id = if (isInfoActive) R.color.accent_color
                                        else R.color.focus_time_unselect_text
                                    ),
                                )
                            }
                        }
                    }

                    // For Entering relapse date and time
                    if (selectedRelapsedTime.value.identifier == RelapsedTypePageItemIdentifiers.RELAPSED_TIME_BEFORE &&
                        pageItemModel.identifier == RelapsedTypePageItemIdentifiers.RELAPSED_TIME_BEFORE
                    ) {
                        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(0).dp))
                        // Composed only under the "before" card while it is selected, so its
                        // remembered date state is dropped when another time is chosen.
                        SelectDateTime(enteredRelapsedTime, context, streakList)
                        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))
                    }

                    // For Entering other relapsed type
                    if (selectedRelapsedType.value.identifier == RelapsedTypePageItemIdentifiers.RELAPSED_TYPE_OTHER &&
                        pageItemModel.identifier == RelapsedTypePageItemIdentifiers.RELAPSED_TYPE_OTHER
                    ) {

                        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(0).dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = DisplayUnitConverterCompose.getDP(24).dp,
                                    top = DisplayUnitConverterCompose.getDP(0).dp,
                                    end = DisplayUnitConverterCompose.getDP(24).dp,
                                    bottom = DisplayUnitConverterCompose.getDP(0).dp
                                ),
                            contentAlignment = Alignment.Center
                        ) {

                            // Bound to the shared enteredRelapsedType, so the typed text is read
                            // directly by the save action.
                            NopoXTextInput(
                                hintText = stringResource(R.string.relapsed_type_other_hint),
                                enteredText = enteredRelapsedType,
                                keyboardType = KeyboardType.Text,
                                textAlign = TextAlign.Start,
                                background = colorResource(id = R.color.bg_blue_dark_overlay_dark),
                            )
                        }

                        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))
                    }


                    // Expanded info text for right-info rows, drawn across the full card width
                    // below the main row.
                    if (isInfoActive && pageItemModel.message.isNotEmpty()) {
                        Text(
                            text = pageItemModel.message,
                            modifier = modifier.padding(
                                start = DisplayUnitConverterCompose.getDP(24).dp,
                                top = DisplayUnitConverterCompose.getDP(0).dp,
                                end = DisplayUnitConverterCompose.getDP(24).dp,
                                bottom = DisplayUnitConverterCompose.getDP(16).dp
                            ),
                            color = colorResource(id = R.color.sub_title_text_color),
                            lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                            style = nopoXTypography.body1.copy(
                                fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                                fontWeight = FontWeight.Medium
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Section header: a single line in the accent colour, cut off with an ellipsis if too long.
 */
@Composable
private fun SectionView(pageItemModel: RelapsedTypePageItemModel, modifier: Modifier) {
    Text(
        text = pageItemModel.title,
        modifier = modifier
            .fillMaxWidth()
            .padding(DisplayUnitConverterCompose.getDP(16).dp),
        color = colorResource(id = R.color.accent_color),
        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        style = nopoXTypography.body1.copy(
            fontSize = DisplayUnitConverterCompose.getSP(15).sp,
            fontWeight = FontWeight.Bold
        ),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

@Composable
private fun SelectDateTime(
    enteredRelapsedTime: MutableState<Long>,
    context: Context,
    streakList: List<DisplayStreakItemModel>
) {
    // Start-of-day millis of the picked date. The time picker is opened only from the date
    // callback, so this is set before the time callback reads it.
    val selectedDate = remember {
        mutableStateOf(0L)
    }
    // The date callback updates state and opens the next dialog inside this scope.
    val coroutineScope = rememberCoroutineScope()

    //TimePicker Dialog
    val mTime = Calendar.getInstance()
    // Current time, read on each recomposition, used as the pickers' initial hour, minute and
    // date.
    val mHour = mTime[Calendar.HOUR_OF_DAY]
    val mMinute = mTime[Calendar.MINUTE]

    val mYear = mTime[Calendar.YEAR]
    val mMonth = mTime[Calendar.MONTH]
    val mDay = mTime[Calendar.DAY_OF_MONTH]

    // The first streak's start, or now when the list is empty. In that case the earliest pickable
    // date is today.
    val streakTimeStamp =
        (streakList.getOrNull(0)?.streakDatesItemModel?.startTime ?: DateTime.now().millis)


    val minDatePickerDateInMills =
        DateTime(streakList.getOrNull(0)?.streakDatesItemModel?.startTime ?: DateTime.now().millis)
            .millis

    // The last argument, false, selects the 12-hour view with AM and PM.
    val timePickerDialog: TimePickerDialog =
        TimePickerDialog(context,
            { _: TimePicker, hour: Int, minute: Int ->

                val timerTotalMins: Int =
                    TimeConversionUtils.convertHoursMinutesInTotalMinutes(hour, minute)

                //added to restrict of current time only
                //user can't choose future time
                val currentTimeInMinutes = TimeConversionUtils.convertHoursMinutesInTotalMinutes(
                    DateTime.now().hourOfDay,
                    DateTime.now().minuteOfHour
                )

                // On today's date the picked minutes are capped at the current time of day. For
                // example, at 14:30 (870) a pick of 18:00 (1080) today becomes 870.
                val totalSelectedMinutes =
                    if (selectedDate.value == TimeConversionUtils.getTodayDayStartMillis() && timerTotalMins > currentTimeInMinutes) currentTimeInMinutes else timerTotalMins

                // Debug logs of the inputs used to build the final timestamp.
                Timber.d("totalSelectedMinutes==>>$totalSelectedMinutes")

                Timber.d("selectedDate==>>${selectedDate.value}")

                // The final timestamp is the picked day's start plus the capped minutes, converted
                // by convertMinutesToMills, which takes them as a String.
                val selectedDateTimeStamp =
                    selectedDate.value + TimeConversionUtils.convertMinutesToMills(
                        totalSelectedMinutes.toString()
                    )

                // A time before the first streak's start is replaced by the current time. For
                // example, with a streak that began at 10:00 on a given day, picking that day at
                // 09:00 stores now instead.
                if (selectedDateTimeStamp < minDatePickerDateInMills) {
                    enteredRelapsedTime.value = DateTime.now().millis
                } else {
                    enteredRelapsedTime.value = selectedDateTimeStamp
                }
            }, mHour, mMinute, false
        )

    // DatePicker months are 0-based and Joda months are 1-based, hence the + 1. The day is built
    // at 00:00 in the default zone, to match getTodayDayStartMillis in the cap check.
    val datePickerDialog = DatePickerDialog(
        context,
        { _: DatePicker, mYear: Int, mMonth: Int, mDay: Int ->
            coroutineScope.launch {
                // Start of the picked day; the time picker adds the chosen minutes to it
                selectedDate.value = DateTime(mYear, mMonth + 1, mDay, 0, 0).millis
                // The time picker is shown only after the date is stored, so every time pick is
                // tied to a chosen day.
                timePickerDialog.show()
            }
        },
        mYear,
        mMonth,
        mDay
    )

    // The lower bound is the start of the streak's start day, so that day can always be picked.
    datePickerDialog.datePicker.minDate = DateTime(streakTimeStamp)
        .withTimeAtStartOfDay().millis
    // Future days cannot be picked. Future times on today are handled by the minute cap in the
    // time callback.
    datePickerDialog.datePicker.maxDate = DateTime.now().millis


    // The clickable sits between the background and the inner padding, so the whole rounded field
    // responds to taps, including its padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = DisplayUnitConverterCompose.getDP(24).dp,
                top = DisplayUnitConverterCompose.getDP(0).dp,
                end = DisplayUnitConverterCompose.getDP(24).dp,
                bottom = DisplayUnitConverterCompose.getDP(0).dp
            )
            .background(
                colorResource(id = R.color.bg_blue_dark_overlay_dark),
                RoundedCornerShape(DisplayUnitConverterCompose.getDP(12).dp)
            )
            .clickable {
                // Picking goes date first, then time; nothing is written until the time callback
                // runs.
                datePickerDialog.show()
            }
            .padding(
                start = DisplayUnitConverterCompose.getDP(24).dp,
                top = DisplayUnitConverterCompose.getDP(16).dp,
                end = DisplayUnitConverterCompose.getDP(12).dp,
                bottom = DisplayUnitConverterCompose.getDP(16).dp
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Shows the hint while the stored time is 0L, otherwise the formatted date and time.
        Text(
            text = if (enteredRelapsedTime.value == 0L) stringResource(R.string.relapsed_before_date_time_hint) else TimeConversionUtils.convertMillisToDateMonthTime(
                enteredRelapsedTime.value
            ),
            modifier = Modifier
                .padding(
                    start = DisplayUnitConverterCompose.getDP(0).dp,
                    top = DisplayUnitConverterCompose.getDP(0).dp,
                    end = DisplayUnitConverterCompose.getDP(0).dp,
                    bottom = DisplayUnitConverterCompose.getDP(0).dp
                )
                .weight(1f),
            color = colorResource(id = R.color.white),
            lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
            style = nopoXTypography.body1.copy(
                fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                fontWeight = FontWeight.Normal
            )
        )

        // The arrow is rotated by -90 degrees, marking the field as something that opens.
        DownArrowIcon(
            size = DisplayUnitConverterCompose.getDP(30).dp,
            rotation = -90f,
            tint = R.color.about_message_color
        )
    }
}

/**
 * Closing only clears the caller's flag; both close paths in RelapsedTypePageContent go through
 * this function.
 */
internal fun dismissDialog(showDialog: MutableState<Boolean>) {
    showDialog.value = false
}
