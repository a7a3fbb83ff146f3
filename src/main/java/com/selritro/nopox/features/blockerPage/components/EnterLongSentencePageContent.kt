/*
 * Builds the full-width dialog where the user types the long sentence held by
 * BlockerPageViewModel. EnterLongSentencePageContent splits both the sentence and the typed text
 * into indexed words and starts a three-minute countdown coroutine. That coroutine refreshes the
 * time label and calls setStateTypeLongSentence whenever the deadline passes. The page then hands
 * these shared states to the lazy list content. EnteredWordsText highlights sentence words that
 * the submitted text lacks. The dialog's own dismiss requests and the title bar back action both
 * end in dismissDialog, which updates the matching pending request and resets the dialog state.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.TimeConversionUtils
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.EnterLongSentenceTextWithIndexModel
import com.selritro.nopox.theme.nopoXTypography
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.airbnb.mvrx.compose.collectAsState
import com.selritro.nopox.commons.components.PageTitleWhereAboutMessageShow
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.pendingRequests.PendingRequestValues
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.theme.dialogBackground
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun LazyItemScope.EnteredWordsText(
    submitText: MutableState<String>,
    sentenceToWriteWords: List<EnterLongSentenceTextWithIndexModel>,
    enteredWords: List<EnterLongSentenceTextWithIndexModel>,
    highlightStyle: SpanStyle,
    typeLongSentenceMessage: State<String>
) {
    // An empty submitText means nothing has been submitted, so the else branch shows the sentence
    // unstyled.
    val highlightedText = if (submitText.value.isNotEmpty()) {
        buildAnnotatedString {
            // Submitted words are paired with their positions from a split on single spaces, the
            // same way the sentence words are built, so both lists hold comparable models.
            val newWords = submitText.value.split(" ").mapIndexed { index, word ->
                EnterLongSentenceTextWithIndexModel(word, index)
            }
            for (word in sentenceToWriteWords) {
                val style = if (newWords.isNotEmpty()) {
                    // A sentence word keeps the default style only when contains finds an equal
                    // submitted model; the rest get highlightStyle and its tinted background.
                    if (newWords.contains(word)) SpanStyle() else highlightStyle
                } else {
                    if (enteredWords.contains(word)) SpanStyle() else highlightStyle
                }
                // Every word is followed by a space, so the rebuilt text ends with one trailing
                // space.
                withStyle(style = style) {
                    append(word.text)
                    append(" ")
                }
            }
        }
    } else {
        buildAnnotatedString {
            append(typeLongSentenceMessage.value)
        }
    }

    Text(
        text = highlightedText,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = Dp(DisplayUnitConverterCompose.getDP(24)),
                vertical = Dp(DisplayUnitConverterCompose.getDP(8))
            ),
        style = nopoXTypography.h5.copy(
            fontSize = DisplayUnitConverterCompose.getSP(15).sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Start,
            lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        ),
        color = colorResource(R.color.sub_title_text_color)
    )
}

/**
 * Polls every two seconds until isRunning is cleared, so the label changes at most every two
 * seconds and the loop can outlive disposal by up to two seconds. endTime is a shared Ref, so a
 * reset deadline carries into later passes.
 */
suspend fun runRemainingTimeCountdown(
    isRunning: Ref.BooleanRef,
    endTime: Ref.LongRef,
    blockerPageViewModel: BlockerPageViewModel,
    displayRemainingTime: MutableState<String>
) {
    while (isRunning.element) {
        val remainingTime = endTime.element - DateTime.now().millis
        // For example, with the end 180000 ms after start, a check at 180400 ms gives -400. That
        // triggers setStateTypeLongSentence and a new deadline three minutes past now, and the
        // label keeps its old value until the next pass.
        if (remainingTime <= 0) {
            blockerPageViewModel.setStateTypeLongSentence()
            endTime.element = DateTime.now().plusMinutes(3).millis
        } else {
            displayRemainingTime.value = TimeConversionUtils.displayNonZeroHMS(remainingTime)
        }
        delay(2000) // Delay for two seconds to avoid a tight loop
    }
}

@Composable
fun LazyItemScope.TimeLimitText(displayRemainingTime: MutableState<String>) {

    // The resource text carries the literal 123 as a placeholder, and every occurrence is swapped
    // for the current remaining-time string. Reading displayRemainingTime here makes the text
    // recompose on each countdown update.
    val text = stringResource(R.string.long_sentence_time_limit_text).replace("123", displayRemainingTime.value)
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = Dp(DisplayUnitConverterCompose.getDP(24)),
                vertical = Dp(DisplayUnitConverterCompose.getDP(8))
            ),
        style = nopoXTypography.h5.copy(
            fontSize = DisplayUnitConverterCompose.getSP(15).sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Start,
            lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        ),
        color = colorResource(R.color.intro_purchase_feature7_color)
    )
}

@Composable
fun EnterLongSentencePageContent(
    showDialog: MutableState<SettingPageItemModel>,
    blockerPageViewModel: BlockerPageViewModel,
    isSuccess: (SettingPageItemModel) -> Unit
) {
    val snackbarHeadingMessage = LocalContext.current
    val snackbarMessage = remember { mutableStateOf("") }
    val coroutineScope = rememberCoroutineScope()
    val typeMessage = remember { mutableStateOf(TextFieldValue("")) }

    val typeLongSentenceMessage = blockerPageViewModel.collectAsState { it.typeLongSentenceMessage }

    val currentRemainingTime = remember { mutableStateOf("") }

    // This is recomputed on every recomposition, so each keystroke rebuilds the indexed list. An
    // empty field still yields one empty word.
    val inputTypingWordWithIndex = typeMessage.value.text.split(" ").mapIndexed { index, s ->
        EnterLongSentenceTextWithIndexModel(s, index)
    }
    // The sentence is split exactly like the typed text so positions line up between the two
    // lists.
    val sentenceToWriteWordWithIndex = typeLongSentenceMessage.value.split(" ").mapIndexed { index, s ->
        EnterLongSentenceTextWithIndexModel(s, index)
    }
    // The tint uses 20 percent alpha so highlighted words stay readable over their background.
    val highlightWordColor = colorResource(id = R.color.intro_purchase_feature7_color).copy(alpha = 0.2f)
    val highlightStyle = SpanStyle(
        color = colorResource(id = R.color.sub_title_text_color),
        fontSize = DisplayUnitConverterCompose.getSP(16).sp,
        fontWeight = FontWeight.Normal,
        background = highlightWordColor
    )

    // This string state is passed on as submitText, and while it stays empty EnteredWordsText
    // shows the unstyled sentence.
    val openFeedbackDialog = remember { mutableStateOf("") }

    // Keyed on Unit, so setStateTypeLongSentence runs once when the dialog enters composition, not
    // on each recomposition.
    LaunchedEffect(key1 = Unit) {
        blockerPageViewModel.setStateTypeLongSentence()
    }

    // Also keyed on Unit, so one countdown runs per time the dialog is shown. The two Refs are
    // shared between the coroutine and the dispose result.
    DisposableEffect(key1 = Unit) {
        // Set up timer and start update
        val isActive = Ref.BooleanRef().apply { element = true }
        // The first deadline is three minutes ahead, matching the reset interval inside the loop.
        val endTime = Ref.LongRef().apply { element = DateTime.now().plusMinutes(3).millis }

        // Launched in the remembered scope, which is cancelled when the composable leaves. The
        // cleared flag also ends the loop at its next check.
        coroutineScope.launch(Dispatchers.IO) {
            runRemainingTimeCountdown(isActive, endTime, blockerPageViewModel, displayRemainingTime = currentRemainingTime)
        }

        // Dispose of resources when composable leaves the composition
        CountdownDisposableEffect(isActive)
    }

    // Dismiss requests from the dialog itself follow the same path as the back action: log "back",
    // then call dismissDialog with its default cancel approval type.
    Dialog(onDismissRequest = {
        AmplitudeEventsUtil.amplitudeEventLongSentenceSubmitPage("back")
        dismissDialog(coroutineScope, showDialog, blockerPageViewModel)
    }, properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // With the platform default width off, the Box spans the screen. Padding placed before
        // background leaves a 16 dp uncoloured margin around the rounded card.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(DisplayUnitConverterCompose.getDP(16).dp)
                .background(color = dialogBackground, RoundedCornerShape(DisplayUnitConverterCompose.getDP(12).dp)),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                PageTitleWhereAboutMessageShow(
                    title = showDialog.value.title,
                    onBack = BackDismissAction(coroutineScope, showDialog, blockerPageViewModel)
                )

                LazyColumn(horizontalAlignment = Alignment.CenterHorizontally) {
                    // Built from the page's shared states and invoked with this LazyListScope as
                    // receiver. submitText receives openFeedbackDialog, while enteredWords
                    // receives the live typed words.
                    EnterLongSentenceLazyListContent(
                        displayRemainingTime = currentRemainingTime,
                        submitText = openFeedbackDialog,
                        sentenceToWriteWords = sentenceToWriteWordWithIndex,
                        enteredWords = inputTypingWordWithIndex,
                        highlightStyle = highlightStyle,
                        typeLongSentenceMessage = typeLongSentenceMessage,
                        enteredMessage = typeMessage,
                        isSuccess = isSuccess,
                        showDialog = showDialog,
                        coroutineScope = coroutineScope,
                        blockerPageViewModel = blockerPageViewModel,
                        toast = snackbarMessage,
                        context = snackbarHeadingMessage
                    ).invoke(this)
                }
            }
            // Placed after the Column inside the Box, so the snackbar draws above the dialog
            // content.
            ShowSnackbar(message = snackbarMessage)
        }
    }
}

// Marks the pending request behind the dialog with the given approval type and closes the dialog.
internal fun dismissDialog(
    coroutineScope: CoroutineScope,
    showDialog: MutableState<SettingPageItemModel>,
    blockerPageViewModel: BlockerPageViewModel,
    partnerApprovalTypeIdentifier: PartnerApprovalTypeIdentifier = PartnerApprovalTypeIdentifier.CANCEL
) {
    // Runs on the IO dispatcher. The identifier lookup reads showDialog before it is reset at the
    // end.
    coroutineScope.launch(Dispatchers.IO) {
        val pendingRequestIdentifierKey =
            PartnerPendingRequestIdentifier.values().firstOrNull {
                it.value == showDialog.value.requestStoreKeyFirst
            }

        // When several stored items exist for the identifier, only the first one is used.
        val pendingRequest =
            pendingRequestIdentifierKey?.let { PendingRequestValues.getPendingRequestItem(it) }?.firstOrNull()

        // When no request key matches or no stored item exists, the status update still runs, using an empty key.
        val pendingRequestKey = pendingRequest?.key ?: ""
        blockerPageViewModel.updatePendingRequestStatus(
            key = pendingRequestKey,
            partnerApprovalTypeIdentifier
        )
        // The reset comes last because the lookup above reads
        // showDialog.value.requestStoreKeyFirst. Clearing it earlier would lose that key.
        showDialog.value = SettingPageItemModel()
    }
}
