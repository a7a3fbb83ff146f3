package com.selritro.nopox.features.streakPage.components

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue

import com.selritro.nopox.features.streakPage.data.DisplayStreakItemModel
import com.selritro.nopox.features.streakPage.data.RelapsedTypePageItemModel

/**
 * Draws one relapsed-type row per index and passes all the shared dialog state to
 * ReleasedTypePageItemView.
 */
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
) :
    LazyItemScope.(Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirtyScope = changed
        // Bits 0x0E hold the scope's change state; when the caller left them unset, the composer
        // is asked.
        if ((changed and 0x0E) == 0) {
            dirtyScope = dirtyScope or if (composer.changed(scope)) 0x04 else 0x02
        }
        // The same check for the index, in bits 0x70.
        if ((changed and 0x70) == 0) {
            dirtyScope = dirtyScope or if (composer.changed(index)) 0x20 else 0x10
        }
        // Skip the item when neither the scope nor the index changed
        if ((dirtyScope and 0x2db) == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) traceEventStart(
                -0x25B7F321,
                dirtyScope,
                -0x01,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)"
            )
            // Uses the list captured at construction, so the index must be below that list's size.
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
                streakList,
                composer,
                0x46db6206 or (dirtyScope and 0x0E and 0x70)
            )
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
