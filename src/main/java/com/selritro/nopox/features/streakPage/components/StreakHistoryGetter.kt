/*
 * Selects streakHistory from a StreakPageState and returns it as an Async of unspecified type.
 */
package com.selritro.nopox.features.streakPage.components

import com.airbnb.mvrx.Async
import com.selritro.nopox.features.streakPage.StreakPageState

internal object StreakHistoryGetter : Function1<StreakPageState, Async<*>> {
    override fun invoke(p1: StreakPageState): Async<*> = p1.streakHistory
}
