/*
 * Fills a lazy list with the relapsed-type rows between a top and a bottom spacer item. It reads
 * the current list from State, uses that list's size as the row count, and gives each row a
 * RelapsedTypeItemContent built from the same list and the shared page state. Because the count
 * and each row's lookup come from one snapshot, row indexes stay within range for that build.
 */
package com.selritro.nopox.features.streakPage.components

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.input.TextFieldValue

import com.selritro.nopox.features.streakPage.data.DisplayStreakItemModel
import com.selritro.nopox.features.streakPage.data.RelapsedTypePageItemModel

class RelapsedTypeListContent(
    private val relapsedTypePageList: State<List<RelapsedTypePageItemModel>>,
    private val context: Context,
    private val toast: MutableState<String>,
    private val enteredRelapsedType: MutableState<TextFieldValue>,
    private val enteredRelapsedTime: MutableState<Long>,
    private val selectedRelapsedTime: MutableState<RelapsedTypePageItemModel>,
    private val selectedRelapsedType: MutableState<RelapsedTypePageItemModel>,
    private val infoActiveList: SnapshotStateList<String>,
    private val streakList: List<DisplayStreakItemModel>
) : (LazyListScope) -> Unit {

    /**
     * Lays out a 0-dp spacer first, then one row per relapsed-type entry, then a 150-dp spacer.
     */
    override fun invoke(lazyScope: LazyListScope) {
        lazyScope.item(content = RelapsedTypePageContentLambdas.listTopSpacer)
        // Read once per call, so the count and every row's lookup use the same list even if the
        // state changes later.
        val items = relapsedTypePageList.value
        // With key null, rows are identified by position. ItemContentType wrapped around
        // NullContentType gives every row a null content type.
        lazyScope.items(
            count = items.size,
            key = null,
            contentType = ItemContentType(NullContentType, items),
            itemContent = { index ->
                RelapsedTypeItemContent(
                    items,
                    context,
                    toast,
                    enteredRelapsedType,
                    enteredRelapsedTime,
                    selectedRelapsedTime,
                    selectedRelapsedType,
                    infoActiveList,
                    streakList
                )(this, index)
            }
        )
        // Added after the rows, so it always comes last, even when the list is empty.
        lazyScope.item(content = RelapsedTypePageContentLambdas.listBottomSpacer)
    }
}
