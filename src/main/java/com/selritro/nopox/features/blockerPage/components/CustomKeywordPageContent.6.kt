package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.NopoXTextInput
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.data.SortKeywordMenuItemModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.KeywordSortTypeIdentifiers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/*
 * Keyword search bar: a search icon that toggles the search field, and a sort-type
 * icon that opens the sort dropdown.
 */
@Composable
private fun KeywordSearchBar(
    isSearchActive: MutableState<Boolean>,
    searchKeyword: MutableState<TextFieldValue>,
    coroutineScope: CoroutineScope,
    selectedSortType: MutableState<SortKeywordMenuItemModel>, context: Context,
    customKeywordIdentifiers: CustomKeywordIdentifiers
) {
    // Set only by the sort icon tap and shared with the dropdown below through the same state.
    val expanded = remember { mutableStateOf(false) }

    // The first padding is the margin outside the rounded outline. The second keeps the icons and
    // text clear of the border. Moving background or border past either padding changes what they
    // cover.
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(
            horizontal = DisplayUnitConverterCompose.getDP(16).dp,
            vertical = DisplayUnitConverterCompose.getDP(8).dp
        )
        .background(
            color = if (isSearchActive.value) colorResource(R.color.history_card_bg) else Color.Transparent,
            shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp)
        )
        .border(
            width = if (isSearchActive.value) DisplayUnitConverterCompose.getDP(1).dp else DisplayUnitConverterCompose.getDP(0.1).dp,
            color = colorResource(R.color.accent_color),
            shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp),
        )
        .padding(
            horizontal = DisplayUnitConverterCompose.getDP(16).dp,
            vertical = DisplayUnitConverterCompose.getDP(0).dp
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val searchIconColor =
            if (isSearchActive.value) colorResource(id = R.color.accent_color) else colorResource(
                id = R.color.focus_time_unselect_text
            )
        Icon(
            painter = painterResource(id = R.drawable.ic_search),
            contentDescription = null,
            modifier = Modifier
                .padding(DisplayUnitConverterCompose.getDP(0).dp)
                .size(DisplayUnitConverterCompose.getDP(26).dp)
                .clickable {
                    // The event name carries the lowercased identifier name, so each keyword page
                    // reports its own search event.
                    AmplitudeEventsUtil.amplitudeEventCustomKeywordDisplayPage("search_${customKeywordIdentifiers.name.lowercase()}")
                    isSearchActive.value = !isSearchActive.value
                    // Runs after the toggle above, so it sees the new value: the query is emptied
                    // only when this tap closed the field, and kept when it opened it.
                    coroutineScope.launch(Dispatchers.IO) {
                        // Clear the query once the search field is closed
                        if (!isSearchActive.value) {
                            searchKeyword.value = TextFieldValue("")
                        }
                    }
                },
            tint = searchIconColor
        )

        if (isSearchActive.value) {
            // Takes weight 1 like the Spacer in the other branch, so the sort icon stays at the
            // right end in both states.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        vertical = DisplayUnitConverterCompose.getDP(0).dp,
                        horizontal = DisplayUnitConverterCompose.getDP(0).dp
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                NopoXTextInput(
                    hintText = stringResource(id = R.string.search),
                    data = searchKeyword,
                    keyboardType = KeyboardType.Text,
                    backgroundColor = Color.Transparent,
                    textAlignment = TextAlign.Start,
                    keyboardImeAction = ImeAction.Done,
                )
            }
        } else {
            // Fills the free space and keeps the row 55 high while closed, so the whole empty area
            // opens search.
            Spacer(
                modifier = Modifier
                    .height(DisplayUnitConverterCompose.getDP(55).dp)
                    .weight(1f)
                    .clickable {
                        // This branch only shows while search is inactive, so the toggle always
                        // opens the field and no query needs clearing. Unlike the icon, this tap
                        // logs no analytics event.
                        isSearchActive.value = !isSearchActive.value
                    }
            )
        }

        Box(contentAlignment = Alignment.TopStart) {
            // Grey only for the RECENT sort type; any other selection is tinted with the accent
            // colour.
            val sortIconColor =
                if (selectedSortType.value.identifier == KeywordSortTypeIdentifiers.RECENT) colorResource(
                    id = R.color.focus_time_unselect_text
                ) else colorResource(id = R.color.accent_color)
            Icon(
                painter = painterResource(id = selectedSortType.value.icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(DisplayUnitConverterCompose.getDP(0).dp)
                    .size(DisplayUnitConverterCompose.getDP(26).dp)
                    .clickable {
                        expanded.value = true
                    },
                tint = sortIconColor
            )
            // Shares the expanded flag and the selected sort type state with this bar, so the icon
            // and its tint follow whatever is picked there.
            DropDownForShortKeyword(expanded, context, selectedSortType, customKeywordIdentifiers)
        }
    }
}
