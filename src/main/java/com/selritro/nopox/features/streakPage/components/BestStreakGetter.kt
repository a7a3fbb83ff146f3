/*
 * Selects the bestStreak text from a StreakPageState as a shared function object.
 */
package com.selritro.nopox.features.streakPage.components

import com.selritro.nopox.features.streakPage.StreakPageState

internal object BestStreakGetter : Function1<StreakPageState, String> {
    override fun invoke(p1: StreakPageState) = p1.bestStreak
}
