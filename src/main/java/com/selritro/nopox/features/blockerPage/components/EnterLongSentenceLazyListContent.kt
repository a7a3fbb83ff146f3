/*
 * Builds the long-sentence challenge as a fixed sequence of lazy list items: title, remaining
 * time, messages, typed-word progress, a masked input field and a Continue button. The items share
 * Compose state. The field writes enteredMessage, and the button copies that text into submitText,
 * which EnteredWordsText reads. The button then compares the text with typeLongSentenceMessage. On
 * a match it calls isSuccess with the current showDialog item and then dismissDialog with APPROVE;
 * otherwise it sets toast to an error string.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.NopoXTextInput
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.EnterLongSentenceTextWithIndexModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

// Lambda scope that constructs the LazyListScope body of the enter-long-sentence page.
internal class EnterLongSentenceLazyListContent(
  private val displayRemainingTime: MutableState<String>,
  private val submitText: MutableState<String>,
  private val sentenceToWriteWords: List<EnterLongSentenceTextWithIndexModel>,
  private val enteredWords: List<EnterLongSentenceTextWithIndexModel>,
  private val highlightStyle: SpanStyle,
  private val typeLongSentenceMessage: State<String>,
  private val enteredMessage: MutableState<TextFieldValue>,
  private val isSuccess: (SettingPageItemModel) -> Unit,
  private val showDialog: MutableState<SettingPageItemModel>,
  private val coroutineScope: CoroutineScope,
  private val blockerPageViewModel: BlockerPageViewModel,
  private val toast: MutableState<String>,
  private val context: Context,
) : (LazyListScope) -> Unit {
  /**
   * Items appear on screen in the order these item calls run, so reordering the calls reorders the
   * page.
   */
  override fun invoke(lazyColumn: LazyListScope) = with(lazyColumn) {
    item { EnterLongSentenceCardTitle() }
    item { TimeLimitText(displayRemainingTime) }
    item { EnterLongSentenceInsult() }
    item { EnterLongSentenceInstruction() }
    // This item receives submitText rather than enteredMessage, so it can only see text captured
    // at the last Continue press.
    item { EnteredWordsText(submitText, sentenceToWriteWords, enteredWords, highlightStyle, typeLongSentenceMessage) }
    item { EnterLongSentenceCopyPasteDisabledNote() }
    item {
      // Pads 24 converted through getDP on the left and right and nothing above or below, and
      // centres the field.
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .padding(
            start = DisplayUnitConverterCompose.getDP(24).dp,
            top = DisplayUnitConverterCompose.getDP(0).dp,
            end = DisplayUnitConverterCompose.getDP(24).dp,
            bottom = DisplayUnitConverterCompose.getDP(0).dp,
          ),
        contentAlignment = Alignment.Center,
      ) {
        // The password keyboard and visual transformation hide the typed characters; singleLine
        // false allows line breaks. Copy and paste are off, as the note above the field says.
        NopoXTextInput(
          hintText = stringResource(R.string.enter_long_sentence_hint),
          enteredText = enteredMessage,
          keyboardType = KeyboardType.Password,
          textAlign = TextAlign.Start,
          background = colorResource(R.color.bg_blue_dark_overlay_dark),
          visualTransformation = PasswordVisualTransformation(),
          singleLine = false,
          isCopyPasteEnable = false,
        )
      }
    }
    item { EnterLongSentenceNewlineNote() }
    item {
      OrangeActionButton(
        Modifier
          .padding(DisplayUnitConverterCompose.getDP(0).dp)
          .clickable {
            // The event is logged on every press before the check, so failed attempts are counted
            // as well.
            AmplitudeEventsUtil.amplitudeEventLongSentenceSubmitPage("continue")
            // submitText is updated before the comparison, so it changes on both a match and a
            // mismatch.
            submitText.value = enteredMessage.value.text
            // The typed text must match the requested sentence, ignoring case and surrounding whitespace
            if (enteredMessage.value.text.lowercase(Locale.ROOT).trim() ==
              typeLongSentenceMessage.value.lowercase(Locale.ROOT).trim()
            ) {
              // For example, typed "  Hello World \n" against "hello world" lowercases and trims
              // to "hello world" on both sides, so it reaches this branch. showDialog.value is
              // read here, before dismissDialog is called.
              isSuccess(showDialog.value)
              dismissDialog(coroutineScope, showDialog, blockerPageViewModel, PartnerApprovalTypeIdentifier.APPROVE)
            } else {
              // On a mismatch the message goes into toast and enteredMessage is left as typed, so
              // the field keeps its contents for another try.
              toast.value = context.getString(R.string.enter_long_sentence_not_match_error)
            }
          },
        stringResource(R.string.continue_tag),
        DisplayUnitConverterCompose.getSP(16).sp,
        DisplayUnitConverterCompose.getDP(32).dp,
      )
    }
    // The last item is a blank gap 48 high, converted through getDP, after the button.
    item { Spacer(modifier = Modifier.height(DisplayUnitConverterCompose.getDP(48).dp)) }
  }
}
