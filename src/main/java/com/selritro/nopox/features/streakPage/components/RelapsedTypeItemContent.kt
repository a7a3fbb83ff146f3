/*
 * Renders one row of the relapsed-type list. It holds the full item list and the page state shared
 * by all rows: toast text, entered and selected relapse type and time, the titles whose info is
 * expanded, and the streak list. For each index it passes that row's model, along with the same
 * shared state objects, to ReleasedTypePageItemView. Every row gets the same state objects, so a
 * change made from one row shows up in every other row that reads it.
 */
package com.selritro.nopox.features.streakPage.components

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue

import com.selritro.nopox.features.streakPage.data.DisplayStreakItemModel
import com.selritro.nopox.features.streakPage.data.RelapsedTypePageItemModel

class RelapsedTypeItemContent(
    private val items: List<RelapsedTypePageItemModel>,
    private val context: Context,
    private val toast: MutableState<String>,
    private val enteredRelapsedType: MutableState<TextFieldValue>,
    private val enteredRelapsedTime: MutableState<Long>,
    private val selectedRelapsedTime: MutableState<RelapsedTypePageItemModel>,
    private val selectedRelapsedType: MutableState<RelapsedTypePageItemModel>,
    private val infoActiveList: SnapshotStateList<String>,
    private val streakList: List<DisplayStreakItemModel>
) {
    /**
     * Called from a lazy list item scope with the row's position.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
            // The index must be valid for items. RelapsedTypeListContent sizes the list from this
            // same list, which keeps it in range.
            val item = items[index]
            ReleasedTypePageItemView(
                Modifier,
                item,
                context,
                toast,
                enteredRelapsedType,
                enteredRelapsedTime,
                selectedRelapsedTime,
                selectedRelapsedType,
                infoActiveList,
                streakList
            )
    }
}
