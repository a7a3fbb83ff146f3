/*
 * Renders the streak page tab bar as a lazy list item and highlights selectedTab. On a tap it logs
 * an event and stores the tapped tab in the shared state.
 */
package com.selritro.nopox.features.streakPage.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selritro.nopox.commons.components.AppsPageTabBar
import com.selritro.nopox.commons.components.TabItemDataModel
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil

class StreakTabsItem(
	private val list: List<TabItemDataModel>,
	private val selectedTab: MutableState<TabItemDataModel>
) {
	@Composable
	operator fun LazyItemScope.invoke() {
		// The event name comes from the identifier's name in lowercase, so an identifier named
		// HISTORY would log tab_history.
		AppsPageTabBar(list, selectedTab.value, tabItemClick = {
			AmplitudeEventsUtil.amplitudeEventStreakPage("tab_${it.tabIdentifier.name.lowercase()}")
			selectedTab.value = it
		})
	}
}
