package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.KeywordListTypeIdentifiers
import com.selritro.nopox.theme.accentColor
import com.selritro.nopox.theme.nopoXTypography

/**
 * Section title kept to one line and ellipsized when too long.
 */
@Composable
private fun SectionText(title:String) {
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .padding(DisplayUnitConverterCompose.getDP(16).dp),
        color = colorResource(R.color.accent_color),
        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
        style = nopoXTypography.body1.copy(
            fontSize = DisplayUnitConverterCompose.getSP(15).sp,
            fontWeight = FontWeight.Bold
        ),
    )
}

/**
 * Select-all row for one keyword section. The whole row takes the click and the checkbox only
 * mirrors whether every displayed item is selected.
 */
@Composable
private fun SelectAllCard(selectedKeywordList:SnapshotStateList<SelectedKeywordItemModel>,displayList:List<SelectedKeywordItemModel>, customKeywordIdentifiers: CustomKeywordIdentifiers){
    Row(
        modifier= Modifier
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                vertical = DisplayUnitConverterCompose.getDP(0).dp
            ).clickable {
                // The event name is "select_all_" followed by the lowercase enum constant name, so
                // each keyword section logs its own event.
                AmplitudeEventsUtil.amplitudeEventCustomKeywordDisplayPage("select_all_" + customKeywordIdentifiers.name.lowercase())
                // The toggle compares sizes only: equal counts clear the selection, otherwise the
                // selection becomes every displayed item. When both lists are empty the counts
                // match, so the checkbox shows checked and a click just clears.
                if (selectedKeywordList.size == displayList.size) {
                    selectedKeywordList.clear()
                } else {
                    // Clearing before addAll keeps items that were already selected from being
                    // added twice.
                    selectedKeywordList.clear()
                    selectedKeywordList.addAll(displayList)
                }
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ){
        // Toggling is handled by the row's click
        Checkbox(
            checked=selectedKeywordList.size == displayList.size,
            onCheckedChange=null,
            modifier = Modifier
                .padding(
                    horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                    vertical = DisplayUnitConverterCompose.getDP(0).dp
                ),
            colors=CheckboxDefaults.colors(
                checkedColor = accentColor,
                uncheckedColor = colorResource(R.color.dialog_choose_icon_color),
                disabledColor = Color.Gray)
        )
        // weight(1f) gives the label card all the width the checkbox leaves.
        Card(
            modifier = Modifier
                .weight(1f)
                .padding(
                    horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                    vertical = DisplayUnitConverterCompose.getDP(8).dp
                ),
            shape = RoundedCornerShape(
                (DisplayUnitConverterCompose.getDP(20).toFloat())
                    .dp
            ),
            backgroundColor = colorResource(R.color.history_card_bg)
        ){
            Text(
                modifier = Modifier
                    .padding(
                        horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                        vertical = DisplayUnitConverterCompose.getDP(12).dp
                    ),
                text = stringResource(R.string.select_all_entries_delete_label),
                style = nopoXTypography.body1.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                    fontWeight = FontWeight.Light),
                color = colorResource(R.color.text_primary),
                textAlign = TextAlign.Center,
                softWrap = true,
            )
        }
    }
}



@Composable
private fun SelectListTypeView(context: Context,selectedListTypeIdentifier:MutableState<KeywordListTypeIdentifiers>, customKeywordIdentifiers: CustomKeywordIdentifiers){
    // With no keys, the labels are read from the context once and kept across recompositions. A
    // later context, such as one with a new locale, does not rebuild them until this leaves
    // composition.
    val tabItems = remember {
        listOf(
            Pair(context.getString(R.string.all_tag),KeywordListTypeIdentifiers.ALL),
            Pair(context.getString(R.string.keyword_tag),KeywordListTypeIdentifiers.KEYWORDS),
            Pair(context.getString(R.string.website_tag),KeywordListTypeIdentifiers.WEBSITE)
        )
    }

    LazyRow(modifier= Modifier
        .fillMaxWidth()
        .padding(
            horizontal = DisplayUnitConverterCompose.getDP(12).dp,
            vertical = DisplayUnitConverterCompose.getDP(0).dp
        )){
        // Every tab gets the full tab list and the same selection state, so one value tracks the
        // chosen list type for all tabs.
        items(tabItems) {
            SelectListTypeItem(it,tabItems,selectedListTypeIdentifier,customKeywordIdentifiers)
        }
    }
}
