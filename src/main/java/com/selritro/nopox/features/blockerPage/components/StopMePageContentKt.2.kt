package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.VerticalGrid
import com.selritro.nopox.commons.components.appDisplay.AppDisplayIcon
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.StopMePageItemModel
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel
import com.selritro.nopox.theme.nopoXTypography

@Composable
private fun SectionView(
    model: StopMePageItemModel,
    modifier: Modifier
) {
    // The title is held to one line and cut with an ellipsis, so a long section name keeps the
    // header at a fixed height.
    Text(
        text = model.title,
        modifier = modifier
            .fillMaxWidth()
            .padding(Dp(DisplayUnitConverterCompose.getDP(16))),
        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        color = colorResource(id = R.color.accent_color),
        style = nopoXTypography.body1.copy(
            fontSize = DisplayUnitConverterCompose.getSP(15).sp,
            fontWeight = FontWeight.Bold
        ),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/**
 * Long-pressing an icon in this list does nothing, because the long-click action is an empty
 * lambda.
 */
@Composable
private fun ShowStopMeWhiteListAppList(
    appList: List<DisplayAppsItemModel>,
    viewModel: BlockerPageViewModel
) {
    // An empty list skips the grid entirely, so nothing is laid out for it.
    if (appList.isNotEmpty()) {
        VerticalGrid(spanSize = 5) {
            appList.forEach { app ->
                AppDisplayIcon(
                    model = app,
                    onLongClickAction = { _, _ -> }
                )
            }
        }
    }
}
