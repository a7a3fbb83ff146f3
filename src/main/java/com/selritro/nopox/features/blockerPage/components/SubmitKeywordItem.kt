/*
 * Renders a centered submit button as a lazy list item that ends a bulk keyword flow. One tap logs
 * an analytics event, hands the collected keywords and their identifier to the isSuccess callback,
 * and closes the dialog by setting showDialog to false.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.OrangeActionButton
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers

@Composable
fun LazyItemScope.SubmitKeywordItem(
    customKeywordIdentifiers: CustomKeywordIdentifiers,
    isSuccess: (Pair<List<String>, CustomKeywordIdentifiers>) -> Unit,
    keywordList: SnapshotStateList<String>,
    showDialog: MutableState<Boolean>
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                vertical = DisplayUnitConverterCompose.getDP(0).dp
            ),
        contentAlignment = Alignment.Center
    ) {
        // stringResource is composable, so the label is read here during composition rather than
        // inside the click lambda.
        val submitTagName =
            stringResource(id = R.string.submit_tag)

        // Padding comes before clickable, so taps in the 26-unit margin do nothing; reversed
        // returns a new list, so [a, b, c] is sent as [c, b, a], and later edits to keywordList do
        // not change it.
        OrangeActionButton(
            modifier = Modifier
                .padding(
                    DisplayUnitConverterCompose.getDP(26).dp
                )
                .clickable(onClick = {
                    AmplitudeEventsUtil.amplitudeEventAddCustomKeywordPage("bulk_add_" + customKeywordIdentifiers.name.lowercase())

                    // Keywords are submitted in reverse order of the list
                    isSuccess(
                        Pair(keywordList.reversed(), customKeywordIdentifiers)
                    )

                    showDialog.value = false

                }),
            text = submitTagName
        )
    }
}
