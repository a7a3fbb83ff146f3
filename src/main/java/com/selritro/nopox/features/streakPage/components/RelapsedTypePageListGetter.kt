/*
 * Selector function object that reads relapsedTypePageList from a StreakPageState, usable wherever
 * a state-to-list function is expected.
 */
package com.selritro.nopox.features.streakPage.components

import com.selritro.nopox.features.streakPage.StreakPageState
import com.selritro.nopox.features.streakPage.data.RelapsedTypePageItemModel

object RelapsedTypePageListGetter : (StreakPageState) -> List<RelapsedTypePageItemModel> {

    override fun invoke(state: StreakPageState): List<RelapsedTypePageItemModel> {
        return state.relapsedTypePageList
    }
}
