/*
 * Draws the tappable tag line from R.string.multipal_keyword_add_tag in the accent colour. It
 * holds the same five values as MultipalAddTagClickAction and hands them over unchanged, so the
 * click logic lives there and this class only lays out the text and remembers the handler.
 * LazyColumnContent composes it only for identifiers other than SYSTEM_KEYWORD.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordPageActionIdentifiers
import com.selritro.nopox.theme.nopoXTypography

internal class MultipalAddTagItem(
    private val customKeywordIdentifiers: CustomKeywordIdentifiers,
    private val isPremiumActive: Boolean,
    private val isKeywordGuideShow: MutableState<Boolean>,
    private val showPremiumPage: ((CustomKeywordPageActionIdentifiers) -> Unit)?,
    private val showDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // clickable comes before padding in the modifier chain, so the whole full-width row,
        // including its 24-unit horizontal padding, reacts to taps.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = remember(
                        customKeywordIdentifiers,
                        isPremiumActive,
                        isKeywordGuideShow,
                        showPremiumPage,
                        showDialog
                    ) {
                        // remember reuses one handler across recompositions and builds a new one
                        // only when a key changes; the keys are the state holders themselves, so
                        // changing the value inside showDialog or isKeywordGuideShow does not
                        // rebuild it, while a new showPremiumPage lambda or a changed
                        // isPremiumActive does, which keeps the premium check current.
                        MultipalAddTagClickAction(
                            customKeywordIdentifiers = customKeywordIdentifiers,
                            isPremiumActive = isPremiumActive,
                            isKeywordGuideShow = isKeywordGuideShow,
                            showPremiumPage = showPremiumPage,
                            showDialog = showDialog
                        )
                    }
                )
                .padding(horizontal = DisplayUnitConverterCompose.getDP(24).dp, vertical = DisplayUnitConverterCompose.getDP(0).dp),
            text = stringResource(id = R.string.multipal_keyword_add_tag),
            style = nopoXTypography.h5.copy(
                fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Start,
                lineHeight = DisplayUnitConverterCompose.getSP(22).sp
            ),
            color = colorResource(id = R.color.accent_color)
        )
    }
}
