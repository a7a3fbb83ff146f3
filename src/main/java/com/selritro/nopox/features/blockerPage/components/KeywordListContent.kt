/*
 * Builds the rows of a lazy keyword list: one card per keyword in keywordList, newest first, then,
 * when the list has entries, a spaced divider and a submit row. Each card's long press runs a
 * remembered BulkRemoveKeywordAction for that keyword. The submit row gets the same list,
 * identifiers, isSuccess callback and showDialog state. Compose observes the reads of the snapshot
 * keywordList made here.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers

import kotlin.Pair

/**
 * Implements Function1 over LazyListScope, so an instance can be passed directly as a lazy list's
 * content block.
 */
internal class KeywordListContent(
    private val keywordList: SnapshotStateList<String>,
    private val customKeywordIdentifiers: CustomKeywordIdentifiers,
    private val isSuccess: (Pair<List<String>, CustomKeywordIdentifiers>) -> Unit,
    private val showDialog: MutableState<Boolean>
) : Function1<LazyListScope, Unit> {
    /**
     * The opt-in is required because Compose marks combinedClickable as experimental.
     */
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(LazyColumn: LazyListScope) {
        LazyColumn.item {
        }
        // Newest keywords are shown first
        LazyColumn.items(keywordList.reversed()) { keywordText ->
            val onLongClick = remember(keywordList, keywordText, customKeywordIdentifiers) {
                // The list, the keyword and the identifiers are the remember keys, so the same
                // handler is reused across recompositions and is recreated only when one of them
                // changes.
                BulkRemoveKeywordAction(keywordList, keywordText, customKeywordIdentifiers)
            }
            // A plain tap does nothing; only a long press triggers the remembered action.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                        vertical = DisplayUnitConverterCompose.getDP(8).dp
                    )
                    .combinedClickable(
                        onLongClick = onLongClick,
                        onClick = { }
                    ),
                shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp),
                backgroundColor = colorResource(R.color.history_card_bg)
            ) {
                Text(text = keywordText)
            }
        }

        // With an empty list, no divider or submit row is added. For example, ["a", "b"] renders
        // cards b and a, then the divider block and the submit row.
        if (keywordList.isNotEmpty()) {
            LazyColumn.item {
                AnimatedPage {
                    Spacer(Modifier.height(20.dp))
                }
            }

            LazyColumn.item {
                AnimatedPage {
                    Divider()
                }
            }

            LazyColumn.item {
                AnimatedPage {
                    Spacer(Modifier.height(20.dp))
                }
            }

            LazyColumn.item {
               SubmitKeywordItem(customKeywordIdentifiers, isSuccess, keywordList, showDialog)
            }

        }
    }
}
