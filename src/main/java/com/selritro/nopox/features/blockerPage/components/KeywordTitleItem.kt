/*
 * Renders the heading text of the custom keyword page as one lazy list item, choosing its string
 * resource from the CustomKeywordIdentifiers value given at construction. LazyColumnContent builds
 * it inside an item block and calls it at once with that item's scope, so the class keeps no state
 * beyond the identifier.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.theme.nopoXTypography

internal class KeywordTitleItem(
    private val customKeywordIdentifiers: CustomKeywordIdentifiers
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The style starts from the h5 style of nopoXTypography and overrides only size, weight,
        // alignment and line height; the 15 and 22 values pass through DisplayUnitConverterCompose
        // before becoming sp.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = DisplayUnitConverterCompose.getDP(24).dp, vertical = DisplayUnitConverterCompose.getDP(0).dp),
            text = when (customKeywordIdentifiers) {
                // BLOCKLIST, WHITELIST and SYSTEM_KEYWORD each map to their own message; any other
                // identifier falls to the else branch and shows no text, yet the item still takes
                // its padded full-width slot.
                CustomKeywordIdentifiers.BLOCKLIST -> {
                    stringResource(id = R.string.blocklist_keyword_web_page_add_message)
                }

                CustomKeywordIdentifiers.WHITELIST -> {
                    stringResource(id = R.string.whitelist_keyword_web_page_add_message)
                }

                CustomKeywordIdentifiers.SYSTEM_KEYWORD -> {
                    stringResource(id = R.string.system_keyword_page_add_message)
                }

                else -> {
                    ""
                }
            },
            style = nopoXTypography.h5.copy(
                fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Start,
                lineHeight = DisplayUnitConverterCompose.getSP(22).sp
            ),
            color = Color.White
        )
    }
}
