/*
 * Maps a list index to a content type by handing the history entry at that index to the supplied
 * factory.
 */
package com.selritro.nopox.features.streakPage.components

import com.selritro.nopox.features.streakPage.data.DisplayStreakItemModel

class HistoryItemContentType(
    private val contentTypeFactory: Function1<DisplayStreakItemModel, Any?>,
    private val items: List<DisplayStreakItemModel>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? =
        contentTypeFactory(items[index])
}
