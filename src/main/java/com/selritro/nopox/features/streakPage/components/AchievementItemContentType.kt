/*
 * Maps a list index to a content type by handing the achievement at that index to the supplied
 * factory.
 */
package com.selritro.nopox.features.streakPage.components

import com.selritro.nopox.features.streakPage.data.StreakAchievementItemModel

class AchievementItemContentType(
    private val contentTypeFactory: Function1<StreakAchievementItemModel, Any?>,
    private val items: List<StreakAchievementItemModel>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? =
        contentTypeFactory(items[index])
}
