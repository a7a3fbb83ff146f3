/*
 * Turns a list of TabItemDataModel into a tab row. The caller owns the selection: it passes
 * selected in and gets taps back through tabItemClick, so the bar only reflects that state. Each
 * label comes from the tab's TabIdentifier, and the selected tab is matched by data-class
 * equality.
 */
package com.selritro.nopox.commons.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.accentColor
import com.selritro.nopox.theme.nopoXTypography

/**
 * A row of tabs, one per item of [list] in list order, with [selected] underlined. Tapping a tab
 * calls tabItemClick with it; the caller keeps the selection.
 */
@Composable
fun AppsPageTabBar(
    list: List<TabItemDataModel>,
    selected: TabItemDataModel,
    tabItemClick: (TabItemDataModel) -> Unit
) {
    // indexOf gives -1 when selected is not in the list. The coercion turns that into 0, so TabRow
    // and the indicator point at the first tab instead of at a bad index.
    val selectedIndex = list.indexOf(selected).coerceAtLeast(0)
    TabRow(
        selectedTabIndex = selectedIndex,
        modifier = Modifier.padding(horizontal = DisplayUnitConverterCompose.getDP(26).dp),
        backgroundColor = Color.Transparent,
        contentColor = Color.White,
        indicator = { positions ->
            if (positions.isNotEmpty()) {
                // The guard is needed because an empty list gives no tab positions, and
                // positions[0] would then throw.
                TabRowDefaults.Indicator(
                    modifier = Modifier.tabIndicatorOffset(positions[selectedIndex]),
                    color = accentColor
                )
            }
        }
    ) {
        // Tabs are emitted in list order, so list index i is tab position i, which selectedIndex
        // depends on.
        list.forEach { item ->
            val isSelected = item == selected
            // Only the selected tab's label is white; the other labels use the
            // sub_title_text_color resource.
            Tab(
                selected = isSelected,
                onClick = { tabItemClick(item) },
                text = {
                    Text(
                        text = stringResource(
                            id = when (item.tabIdentifier) {
                                // The when covers every TabIdentifier, so a new enum value needs a
                                // label here or the code stops compiling.
                                TabIdentifier.HISTORY -> R.string.activity_history
                                TabIdentifier.ACHIEVEMENT -> R.string.my_achievement
                            }
                        ),
                        color = if (isSelected) Color.White else colorResource(id = R.color.sub_title_text_color),
                        style = nopoXTypography.body1.copy(
                            fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                            fontWeight = FontWeight.Medium
                        )
                    )
                }
            )
        }
    }
}
