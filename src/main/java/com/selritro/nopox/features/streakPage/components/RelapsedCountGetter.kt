/*
 * Selects the relapsedCount number from a StreakPageState as a shared function object.
 */
package com.selritro.nopox.features.streakPage.components

import com.selritro.nopox.features.streakPage.StreakPageState

internal object RelapsedCountGetter : Function1<StreakPageState, Int> {
    override fun invoke(p1: StreakPageState) = p1.relapsedCount
}
