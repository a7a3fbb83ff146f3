/*
 * Renders the bold, white card title from the enter_long_sentence_page_card_title string as one
 * lazy list item. The LazyItemScope receiver restricts calls to item blocks.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography

@Composable
fun LazyItemScope.EnterLongSentenceCardTitle() {
    // With no fillMaxWidth, the text is only as wide as its content plus padding. The fontSize
    // argument wins over the body1 copy's size, so that copy contributes only the bold weight.
    Text(
        modifier = Modifier.padding(
            horizontal = DisplayUnitConverterCompose.getDP(24).dp,
            vertical = DisplayUnitConverterCompose.getDP(4).dp
        ),
        text = stringResource(id = R.string.enter_long_sentence_page_card_title),
        color = colorResource(id = R.color.white),
        fontSize = DisplayUnitConverterCompose.getSP(22).sp,
        style = nopoXTypography.body1.copy(
            fontSize = DisplayUnitConverterCompose.getSP(18).sp,
            fontWeight = FontWeight.Bold
        )
    )
}
