/*
 * Turns a list index into an item key by applying the key factory to the history entry there.
 */
package com.selritro.nopox.features.streakPage.components

import com.selritro.nopox.features.streakPage.data.DisplayStreakItemModel

class HistoryItemKey(
    private val keyFactory: Function1<DisplayStreakItemModel, Any>,
    private val items: List<DisplayStreakItemModel>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any =
        keyFactory(items[index])
}
