/*
 * Draws a keyword bar: a row with the keyword count and its list label, then a round button
 * showing the current sort icon that opens a sort menu. Both rows write the same expanded flag, so
 * tapping either one opens the single DropdownMenu anchored to the button. The menu's items come
 * from DropdownItemContent, which logs an analytics event, sets expanded back to false and writes
 * the chosen item into selectedSortType. That state then drives the button's icon, and the
 * button's measured pixel size is kept in state and turned into the menu's offset.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.data.SortKeywordMenuItemModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.theme.nopoXTypography

/**
 * Emits two Rows and a Spacer straight into the caller's layout, so how they are arranged depends
 * on the parent. selectedSortType is owned by the caller and is read here for the button icon.
 */
@Composable
private fun DropDownForShortKeyword(
    dropDownMenuItems: List<SortKeywordMenuItemModel>,
    customKeywordIdentifiers: CustomKeywordIdentifiers,
    keywordCount: Int,
    selectedSortType: MutableState<SortKeywordMenuItemModel>
) {
    // Remembered open flag for the menu, shared by both rows and handed to the items so an item
    // click can close the menu.
    val expanded = remember { mutableStateOf(false) }

    // Count row: the border and the background use the same start-rounded shape, so only the left
    // corners are round and the border follows the fill.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                border = BorderStroke(
                    DisplayUnitConverterCompose.getDP(0.5f).dp,
                    colorResource(id = R.color.orchid)
                ),
                shape = RoundedCornerShape(
                    bottomStart = DisplayUnitConverterCompose.getPercentageSize(5),
                    topStart = DisplayUnitConverterCompose.getPercentageSize(5)
                )
            )
            .background(
                color = colorResource(id = R.color.orchid),
                shape = RoundedCornerShape(
                    bottomStart = DisplayUnitConverterCompose.getPercentageSize(5),
                    topStart = DisplayUnitConverterCompose.getPercentageSize(5)
                )
            )
            .clickable { expanded.value = true },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the label the row's spare width ahead of the arrow icon. For
        // keywordCount 12 with BLOCKLIST, the text is 12 followed by the R.string.blacklist text;
        // every other identifier uses R.string.whitelist.
        Text(
            modifier = Modifier
                .weight(1f)
                .padding(
                    horizontal = DisplayUnitConverterCompose.getPercentageSizeForPadding(4),
                    vertical = DisplayUnitConverterCompose.getPercentageSizeForPadding(3)
                ),
            text = "$keywordCount " + if (customKeywordIdentifiers == CustomKeywordIdentifiers.BLOCKLIST) stringResource(
                id = R.string.blacklist
            ) else stringResource(id = R.string.whitelist),
            style = nopoXTypography.h6.copy(
                fontWeight = FontWeight.Medium,
                color = colorResource(id = R.color.white),
                fontSize = DisplayUnitConverterCompose.getSP(15).sp
            ),
            maxLines = 1
        )
        // Decorative arrow with no content description; the whole row is the click target.
        Icon(
            painter = painterResource(id = R.drawable.arrow_down),
            modifier = Modifier.size(
                DisplayUnitConverterCompose.getDP(20).dp
            ),
            contentDescription = null,
            tint = colorResource(id = R.color.white)
        )
    }

    // Density converts the button's pixel size to dp for the menu offset.
    val density = LocalDensity.current
    // Starts as IntSize.Zero, so the menu offset stays zero until the button is first measured.
    var sizeOfButton by remember {
        mutableStateOf(IntSize.Zero)
    }

    // Gap between the two rows, 4% of the width the caller's layout allows.
    Spacer(
        modifier = Modifier.fillMaxWidth(.04f)
    )

    // Sort button; it also hosts the DropdownMenu, which makes it the menu's anchor.
    Row(
        modifier = Modifier
            .border(
                border = BorderStroke(
                    DisplayUnitConverterCompose.getDP(0.5f).dp,
                    colorResource(id = R.color.orchid)
                ), shape = RoundedCornerShape(percent = 20)
            )
            .background(
                color = colorResource(id = R.color.orchid),
                shape = RoundedCornerShape(percent = 20)
            )
            .onSizeChanged {
                // Placed before clickable and animateContentSize, so it reports the size of the
                // whole button. The state write recomposes, which updates the offset.
                sizeOfButton = it
            }
            .clickable {
                // This is the same flag the count row sets, so both rows open the one menu.
                expanded.value = true
            }
            .animateContentSize(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // Untinted image of the current selection's icon; it changes when an item writes
        // selectedSortType.
        Image(
            modifier = Modifier
                .padding(horizontal = DisplayUnitConverterCompose.getPercentageSizeForPadding(4))
                .size(DisplayUnitConverterCompose.getDP(26).dp),
            painter = painterResource(id = selectedSortType.value.icon),
            contentDescription = null
        )

        // Shown while expanded is true; a tap outside the menu or a back press closes it through
        // onDismissRequest.
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            offset = with(density) {
                // Shifts the menu by the button's own width and height. For example, a 120 by 60
                // px button at density 2 gives DpOffset(60.dp, 30.dp).
                DpOffset(
                    sizeOfButton.width.toDp(),
                    sizeOfButton.height.toDp()
                )
            },
            modifier = Modifier
                .background(
                    color = colorResource(id = R.color.orchid),
                    shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(40).dp)
                )
                .wrapContentHeight()

        ) {
            // Passes the shared flag and selection, so an item click both closes the menu and
            // changes the icon above.
            DropdownItemContent(dropDownMenuItems, customKeywordIdentifiers, expanded, selectedSortType)
        }
    }
}

/**
 * The sort menu's items: each one logs an event, closes the menu and becomes selectedSortType.
 */
@Composable
internal fun DropdownItemContent(
    dropDownMenuItems: List<SortKeywordMenuItemModel>,
    customKeywordIdentifiers: CustomKeywordIdentifiers,
    expanded: MutableState<Boolean>,
    selectedSortType: MutableState<SortKeywordMenuItemModel>
) {
    // Each item logs an event, closes the menu and then replaces the selection. The event
    // name joins both lowercase enum names, such as sort_by_blocklist_ followed by the
    // item identifier.
    dropDownMenuItems.forEach { item ->
        DropdownMenuItem(
            onClick = {
                AmplitudeEventsUtil.amplitudeEventCustomKeywordDisplayPage("sort_by_${customKeywordIdentifiers.name.lowercase()}_${item.identifier.name.lowercase()}")
                expanded.value = false
                selectedSortType.value = item
            }
        ) {
            // Unlike the button's Image, this icon is tinted white, so the drawable's own colors
            // don't show.
            Icon(
                painter = painterResource(id = item.icon),
                modifier = Modifier
                    .padding(DisplayUnitConverterCompose.getDP(0).dp)
                    .size(DisplayUnitConverterCompose.getDP(26).dp),
                contentDescription = null,
                tint = colorResource(id = R.color.white)
            )
            // Fixed gap between the icon and the title.
            Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(8).dp))
            // textAlign only aligns lines within the title's own width, since the text is not
            // stretched.
            Text(
                text = item.title,
                color = colorResource(id = R.color.white),
                style = nopoXTypography.h5.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}
