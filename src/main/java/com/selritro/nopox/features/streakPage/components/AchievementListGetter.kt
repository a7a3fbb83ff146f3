/*
 * Selects achievementList from a StreakPageState, as one shared function object that can be passed
 * wherever a state-to-list selector is expected.
 */
package com.selritro.nopox.features.streakPage.components

import com.selritro.nopox.features.streakPage.StreakPageState
import com.selritro.nopox.features.streakPage.data.StreakAchievementItemModel

internal object AchievementListGetter : Function1<StreakPageState, List<StreakAchievementItemModel>> {
    override fun invoke(p1: StreakPageState) = p1.achievementList
}
