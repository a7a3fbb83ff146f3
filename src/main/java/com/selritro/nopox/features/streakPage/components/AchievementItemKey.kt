/*
 * Turns a list index into an item key by applying the key factory to the achievement at that
 * index.
 */
package com.selritro.nopox.features.streakPage.components

import com.selritro.nopox.features.streakPage.data.StreakAchievementItemModel

class AchievementItemKey(
    private val keyFactory: Function1<StreakAchievementItemModel, Any>,
    private val items: List<StreakAchievementItemModel>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any =
        keyFactory(items[index])
}
