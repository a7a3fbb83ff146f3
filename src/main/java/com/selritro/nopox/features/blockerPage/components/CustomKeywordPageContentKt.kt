/*
 * Draws one row of a keyword list whose selection state is the shared `selectedKeywordList`, which
 * every row reads and changes. While that list is empty, no row shows a checkbox and only a long
 * press does anything, adding its own model. Once the list holds at least one model, taps toggle
 * membership and each row redraws with a checkbox. Removing the last model empties the list and
 * leaves selection mode.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose.getDP
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose.getSP
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordPageActionIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.theme.nopoXTypography
import com.selritro.nopox.theme.accentColor

// Draws a single keyword row: a selection checkbox while a selection is active, then a card
// with the keyword's icon, text and, for short keywords, a warning line.
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun CustomKeywordItemView(model: SelectedKeywordItemModel, activityViewModel: MainActivityViewModel, isPremiumActive: Boolean, blockerPageViewModel: BlockerPageViewModel?, identifiers: CustomKeywordIdentifiers, onBack: (CustomKeywordPageActionIdentifiers, List<SelectedKeywordItemModel>) -> Unit, selectedKeywordList: SnapshotStateList<SelectedKeywordItemModel>) {

    // A tap does nothing until a selection exists, and a long press only starts one. For example,
    // a long press on row A with an empty list gives [A]; a tap on B then gives [A, B]; tapping A
    // and then B empties the list again.
    Row(modifier = Modifier
        .padding(
            horizontal = getDP(16).dp,
            vertical = getDP(0).dp
        )
        .combinedClickable(
            onClick = {
                if (selectedKeywordList.isNotEmpty()) {
                    // Membership is judged with the model's `equals` through `contains` and
                    // `remove`. Adding only when absent keeps each model in the list at most once.
                    if (!selectedKeywordList.contains(model))
                        selectedKeywordList.add(model)
                    else
                        selectedKeywordList.remove(model)
                }
            },
            onLongClick = {
                if (selectedKeywordList.isEmpty())
                    selectedKeywordList.add(model)
            }
        ), verticalAlignment = Alignment.CenterVertically) {
        // Shown only while some selection exists, so its presence changes the row layout for every
        // row at once.
        if (selectedKeywordList.isNotEmpty())
            // With `onCheckedChange` null the box takes no input of its own; its checked state
            // comes only from list membership, and the row click does the toggling.
            Checkbox(
                checked = selectedKeywordList.contains(model),
                onCheckedChange = null,
                modifier = Modifier.padding(
                    horizontal = getDP(0).dp,
                    vertical = getDP(0).dp
                ),
                colors = CheckboxDefaults.colors(
                    checkedColor = accentColor,
                    uncheckedColor = colorResource(id = R.color.dialog_choose_icon_color),
                    disabledColor = Color.Gray
                )
            )
        // `weight(1f)` lets the card take all the width the checkbox leaves. Its horizontal
        // padding is 0 dp with no checkbox and 16 dp beside one.
        Card(
            modifier = Modifier
                .weight(1f)
                .padding(
                    horizontal = if (selectedKeywordList.isEmpty()) getDP(0).dp
                    else getDP(16).dp, vertical = getDP(8).dp
                ),
            shape = RoundedCornerShape(getDP(20).dp),
            backgroundColor = colorResource(id = R.color.history_card_bg)

        ) {
            // Gives the icon line and any warning below it the same inner 24 dp by 16 dp padding.
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = getDP(24).dp, vertical = getDP(16).dp)) {
                // Top alignment keeps the icon level with the first line when the keyword text
                // wraps.
                Row(
                    modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top
                ) {
                    // Any keyword containing a dot gets the website icon, so "a.b" shows the
                    // website glyph and "abc" shows the keyword glyph.
                    val icon =
                        if (model.keyword.contains("."))
                            painterResource(id = R.drawable.ic_website)
                        else
                            painterResource(id = R.drawable.ic_keyword)
                    // `contentDescription` is null, so the icon adds nothing for accessibility
                    // services; the keyword text beside it carries the meaning.
                    Icon(
                        icon,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(getDP(0).dp)
                            .size(getDP(26).dp), tint=colorResource(id = R.color.focus_time_unselect_text)
                    )
                    // A fixed 8 dp gap separates the icon from the keyword text.
                    Spacer(modifier = Modifier.size(getDP(8).dp))
                    // In Material `Text`, the explicit `fontSize` argument is merged over the
                    // style, so 22 sp wins over the 18 sp set in the copied style.
                    Text(
                        text = model.keyword,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = getDP(0).dp,
                                vertical = getDP(0).dp
                            ),
                        color = Color.White,
                        fontSize = getSP(22).sp,
                        style = nopoXTypography.h5.copy(
                            fontSize = getSP(18).sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Start,
                        )
                    )
                }
                // The warning appears only for keywords of four characters or fewer, so "abcd"
                // gets it and "abcde" does not.
                if (model.keyword.length <= 4) {
                    // A 4 dp gap separates the warning from the keyword line.
                    Spacer(modifier = Modifier.size(getDP(4).dp))
                    // For any identifier other than `BLOCKLIST` or `WHITELIST` the text is empty,
                    // yet the spacer and this `Text` still take up space.
                    Text(
                        text = when(identifiers ) {
                            // The wording depends on the list kind: block keywords and whitelist
                            // keywords each use their own warning string.
                            CustomKeywordIdentifiers.BLOCKLIST -> stringResource(id = R.string.warning_for_added_block_keyword)
                            CustomKeywordIdentifiers.WHITELIST -> stringResource(id = R.string.warning_for_added_whitelist_keyword)
                            else -> ""
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = getDP(0).dp,
                                vertical = getDP(0).dp
                            ),
                        color = colorResource(id = R.color.sub_title_text_color),
                        fontSize = getSP(18).sp,
                        style = nopoXTypography.h5.copy(
                            fontSize = getSP(12).sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Start,
                        )
                    )
                }
            }
        }
    }
}
