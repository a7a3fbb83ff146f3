/*
 * Shows the keyword list-type selector as one lazy-list item, placed between two full-width
 * spacers of equal height. The selected list type is passed as a MutableState, so the selector and
 * the page share one holder for the current choice.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.KeywordListTypeIdentifiers

internal class CustomKeywordListTypeItem(
    private val context: Context,
    private val selectedListTypeIdentifier: MutableState<KeywordListTypeIdentifiers>,
    private val customKeywordIdentifiers: CustomKeywordIdentifiers,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The spacer height comes from DisplayUnitConverterCompose.getDP(8), and the result is
        // used as a dp value.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(8).dp)
        )
        // The selector is given the shared holder itself rather than its current value.
        SelectListTypeView(
            context = context,
            selectedListTypeIdentifier = selectedListTypeIdentifier,
            customKeywordIdentifiers = customKeywordIdentifiers
        )
        // This matches the spacer above, so the selector has the same gap on both sides.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(8).dp)
        )
    }
}
