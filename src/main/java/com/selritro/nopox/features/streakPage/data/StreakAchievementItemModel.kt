/*
 * Display texts, a reached flag and an optional background drawable for one streak achievement
 * entry.
 */
package com.selritro.nopox.features.streakPage.data

import androidx.annotation.DrawableRes

data class StreakAchievementItemModel(
    val targetDaysText: String,
    val reachedCountText: String,
    val stageTitle: String,
    val isReached: Boolean,
    @DrawableRes val bgImage: Int?,
)
