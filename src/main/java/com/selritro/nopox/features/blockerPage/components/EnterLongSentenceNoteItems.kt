/*
 * Four LazyItemScope extensions each pass one string, colour resource and weight to a shared
 * private helper. Size, padding, alignment and line height live only in that helper, so changing
 * it changes all four rows at once.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography

// The plain text items of the enter-long-sentence page (EnterLongSentenceLazyListContent), laid out
// like TimeLimitText.

@Composable
fun LazyItemScope.EnterLongSentenceInsult() {
    // Bold and in its own colour resource, this is the only note here not drawn in white or
    // sub_title_text_color.
    EnterLongSentenceNoteText(
        text = stringResource(R.string.enter_long_sentence_insult_text),
        colorId = R.color.intro_purchase_feature7_color,
        fontWeight = FontWeight.Bold
    )
}

@Composable
fun LazyItemScope.EnterLongSentenceInstruction() {
    // Medium weight in white sets the instruction apart from the two Normal-weight notes.
    EnterLongSentenceNoteText(
        text = stringResource(R.string.enter_long_sentence_instruction_text),
        colorId = R.color.white,
        fontWeight = FontWeight.Medium
    )
}

@Composable
fun LazyItemScope.EnterLongSentenceCopyPasteDisabledNote() {
    // Shares colour and weight with EnterLongSentenceNewlineNote, so the two read as a matching
    // pair of side notes.
    EnterLongSentenceNoteText(
        text = stringResource(R.string.enter_long_sentence_copy_paste_disabled_note),
        colorId = R.color.sub_title_text_color,
        fontWeight = FontWeight.Normal
    )
}

@Composable
fun LazyItemScope.EnterLongSentenceNewlineNote() {
    EnterLongSentenceNoteText(
        text = stringResource(R.string.enter_long_sentence_newline_note),
        colorId = R.color.sub_title_text_color,
        fontWeight = FontWeight.Normal
    )
}

/**
 * colorId is a colour resource id resolved with colorResource. lineHeight is set inside the style
 * copy, 22 over a font size of 15, both passed through getSP first.
 */
@Composable
private fun EnterLongSentenceNoteText(text: String, colorId: Int, fontWeight: FontWeight) {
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
            fontWeight = fontWeight,
            textAlign = TextAlign.Start,
            lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        ),
        color = colorResource(colorId)
    )
}
