package com.selritro.nopox.features.streakPage

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.Uninitialized
import com.selritro.nopox.commons.components.TabItemDataModel
import com.selritro.nopox.features.streakPage.data.DisplayStreakItemModel
import com.selritro.nopox.features.streakPage.data.RelapsedTypePageItemModel
import com.selritro.nopox.features.streakPage.data.StreakAchievementItemModel

/**
 * Streak Page State Data Model
 */
data class StreakPageState(
    val relapsedCount: Int = 0,
    val runningStreak: String = "0d 0h 0m 0s",
    val bestStreak: String = "0 Days",
    val streakHistory: Async<List<DisplayStreakItemModel>> = Uninitialized,
    val pageTabList: Async<List<TabItemDataModel>> = Uninitialized,
    val achievementList: List<StreakAchievementItemModel> = emptyList(),
    val relapsedTypePageList: List<RelapsedTypePageItemModel> = emptyList(),
): MavericksState
