package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.VerticalGrid
import com.selritro.nopox.commons.components.appDisplay.AppDisplayIcon
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel
import com.selritro.nopox.theme.nopoXTypography

// Section header: optional feature icon next to the title and an optional message.
@Composable
private fun SectionView(
    model: SettingPageItemModel,
    modifier: Modifier
) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(DisplayUnitConverterCompose.getDP(16).dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // A featureIcon of 0 means no icon, since 0 is never a valid resource id and
        // painterResource would fail on it.
        if (model.featureIcon != 0) {
            // The title already names the section, so the icon is decorative and has no content
            // description.
            Icon(
                painter = painterResource(id = model.featureIcon),
                contentDescription = null,
                modifier = Modifier
                    .padding(
                        start = DisplayUnitConverterCompose.getDP(0).dp,
                        top = DisplayUnitConverterCompose.getDP(4).dp,
                        end = DisplayUnitConverterCompose.getDP(0).dp,
                        bottom = DisplayUnitConverterCompose.getDP(0).dp,
                    )
                    .size(DisplayUnitConverterCompose.getDP(30).dp),
                tint = colorResource(id = R.color.accent_color)
            )
            // The spacer sits inside the check so the title starts flush at the left when there is
            // no icon.
            Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(12).dp))
        }

        // weight(1f) gives the text column whatever width the icon leaves, so long titles wrap
        // instead of pushing past the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The caller's modifier goes only onto the two texts; the Row builds its own from a
            // fresh Modifier.
            Text(
                text = model.title,
                modifier = modifier.fillMaxWidth(),
                color = colorResource(id = R.color.white),
                lineHeight = DisplayUnitConverterCompose.getSP(34).sp,
                style = nopoXTypography.body1.copy(
                    fontWeight = FontWeight.Bold,
                    fontSize = DisplayUnitConverterCompose.getSP(24).sp,
                ),
            )

            // An empty message drops the text along with its 6 dp top gap, so no blank space is
            // left under the title.
            if (model.message.isNotEmpty()) {
                Text(
                    text = model.message,
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(
                            start = DisplayUnitConverterCompose.getDP(0).dp,
                            top = DisplayUnitConverterCompose.getDP(6).dp,
                            end = DisplayUnitConverterCompose.getDP(0).dp,
                            bottom = DisplayUnitConverterCompose.getDP(0).dp,
                        ),
                    color = colorResource(id = R.color.sub_title_text_color),
                    lineHeight = DisplayUnitConverterCompose.getSP(18).sp,
                    style = nopoXTypography.body1.copy(
                        fontWeight = FontWeight.Bold,
                        fontSize = DisplayUnitConverterCompose.getSP(14).sp,
                    ),
                )
            }
        }
    }
}

@Composable
private fun ShowSelectedAppList(
    list: List<DisplayAppsItemModel>,
    blockerPageViewModel : BlockerPageViewModel,
    settingPageItemModel: SettingPageItemModel,
    showTypeLongSentencePage: MutableState<SettingPageItemModel?>,
    currentAccountabilityPartner: Long,
    context: Context,
    toast: MutableState<String?>
) {
    // The grid is skipped for an empty list and also for the BLOCK_WHITELIST_DETECTED_APP section,
    // even when that section has apps.
    if (list.isNotEmpty() && settingPageItemModel.identifier != SettingPageItemIdentifiers.BLOCK_WHITELIST_DETECTED_APP) {
        // Seven columns of 50-unit cells need 7 × 50 = 350 units across for a full row.
        VerticalGrid(columns = 7) {
            // The trailing lambda ignores both of its arguments and passes no app along, so every
            // icon gets the same content, built only from the section's shared state.
            list.forEach { displayApp ->
                AppDisplayIcon(
                    displayAppModel = displayApp,
                    modifier = Modifier
                        .width(DisplayUnitConverterCompose.getDP(50).dp)
                        .wrapContentHeight(),
                    iconSize = DisplayUnitConverterCompose.getDP(30).dp,
                    iconPadding = DisplayUnitConverterCompose.getDP(2).dp,
                    textSize = DisplayUnitConverterCompose.getSP(10).sp
                ){ _, _ ->
                    AppDisplayItemContent(
                        settingPageItemModel = settingPageItemModel,
                        blockerPageViewModel = blockerPageViewModel,
                        currentAccountabilityPartner = currentAccountabilityPartner,
                        showTypeLongSentencePage = showTypeLongSentencePage,
                        toast = toast,
                        context = context,
                    )
                }
            }
        }
    }
}
