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

@Composable
fun LazyItemScope.EnteredWordsText(
    submitText: MutableState<String>,
    sentenceToWriteWords: List<EnterLongSentenceTextWithIndexModel>,
    enteredWords: List<EnterLongSentenceTextWithIndexModel>,
    highlightStyle: SpanStyle,
    typeLongSentenceMessage: State<String>
) {
    // With empty input the prompt message is shown instead of the sentence.
    val highlightedText = if (submitText.value.isNotEmpty()) {
        buildAnnotatedString {
            // Typed words are paired with their 0-based position. Double spaces yield empty words
            // and shift later indexes: "a  b" gives ("a",0), ("",1), ("b",2).
            val newWords = submitText.value.split(" ").mapIndexed { index, word ->
                EnterLongSentenceTextWithIndexModel(word, index)
            }
            // A sentence word renders plain once a matching typed entry exists and highlighted
            // otherwise. Every word gets a trailing space.
            for (word in sentenceToWriteWords) {
                val style = if (newWords.isNotEmpty()) {
                    if (newWords.contains(word)) SpanStyle() else highlightStyle
                } else {
                    if (enteredWords.contains(word)) SpanStyle() else highlightStyle
                }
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

suspend fun runRemainingTimeCountdown(
    isRunning: Ref.BooleanRef,
    endTime: Ref.LongRef,
    blockerPageViewModel: BlockerPageViewModel,
    displayRemainingTime: MutableState<String>
) {
    // Loops until isRunning is cleared, which CountdownDisposableEffect.dispose does.
    while (isRunning.element) {
        val remainingTime = endTime.element - DateTime.now().millis
        // On expiry the view model's setStateTypeLongSentence runs and a new deadline 3 minutes
        // from now is set. displayRemainingTime is not refreshed on this pass, so it keeps its
        // last value until the next tick.
        if (remainingTime <= 0) {
            blockerPageViewModel.setStateTypeLongSentence()
            endTime.element = DateTime.now().plusMinutes(3).millis
        } else {
            displayRemainingTime.value = TimeConversionUtils.displayNonZeroHMS(remainingTime)
        }
        // Updates come at most every two seconds, so the shown time can lag the real remaining
        // time by up to that much.
        delay(2000) // Delay for two seconds to avoid a tight loop
    }
}

@Composable
fun LazyItemScope.TimeLimitText(displayRemainingTime: MutableState<String>) {

    // The literal "123" in the string resource is the placeholder for the remaining time. A
    // translation without it shows no time.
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
