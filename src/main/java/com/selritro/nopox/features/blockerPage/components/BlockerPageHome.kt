package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.theme.nopoXTypography
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun BlockScreenCountView(settingPageItemModel: SettingPageItemModel) {
    Box(
        modifier = Modifier
            .padding(
                vertical = DisplayUnitConverterCompose.getDP(2).dp,
                horizontal = DisplayUnitConverterCompose.getDP(16).dp
            ),
        contentAlignment = Alignment.Center
    ) {
        // Here customMessage is shown as plain text. The image container reads the same field as
        // an image source.
        Text(
            modifier = Modifier.padding(
                top = DisplayUnitConverterCompose.getDP(0).dp,
                bottom = DisplayUnitConverterCompose.getDP(0).dp,
                start = DisplayUnitConverterCompose.getDP(0).dp,
                end = DisplayUnitConverterCompose.getDP(0).dp
            ),
            text = settingPageItemModel.customMessage,
            color = colorResource(id = R.color.accent_color),
            style = nopoXTypography.body1.copy(
                fontSize = DisplayUnitConverterCompose.getSP(22).sp,
                fontWeight = FontWeight.Bold
            ),
            lineHeight = DisplayUnitConverterCompose.getSP(16).sp
        )
    }
}

@Composable
fun BlockedScreenImageDisplayContainer(
    coroutineScope: CoroutineScope,
    settingPageItemModel: SettingPageItemModel,
    blockerPageViewModel: BlockerPageViewModel
) {
    // The Box lets the close icon overlay the image's top-end corner.
    Box(modifier = Modifier.fillMaxWidth()) {
        // customMessage is passed as the image source. The square aspect ratio with FillBounds
        // stretches any non-square image to fit.
        Image(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            painter = rememberAsyncImagePainter(settingPageItemModel.customMessage),
            contentDescription = null,
            contentScale = ContentScale.FillBounds
        )
        // Padding comes before size and clickable, so the tappable area is only the 26dp icon and
        // excludes the 16dp top and end insets.
        Icon(
            modifier = Modifier
                .padding(
                    start = DisplayUnitConverterCompose.getDP(0).dp,
                    top = DisplayUnitConverterCompose.getDP(16).dp,
                    end = DisplayUnitConverterCompose.getDP(16).dp,
                    bottom = DisplayUnitConverterCompose.getDP(0).dp
                )
                .align(Alignment.TopEnd)
                .size(DisplayUnitConverterCompose.getDP(26).dp)
                .clickable {
                    // The event is logged on every tap, before the delete is launched, so it is
                    // recorded even if the delete later fails.
                    AmplitudeEventsUtil.amplitudeEventBlockerPage("delete_block_screen_image")
                    // Deletion runs on the IO dispatcher within the caller's scope, keeping the
                    // main thread free; if that scope is cancelled first, the delete may not run.
                    coroutineScope.launch(Dispatchers.IO) {
                        deleteBlockScreenImage(
                            settingPageItemModel,
                            blockerPageViewModel = blockerPageViewModel
                        )
                    }
                },
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = null,
            tint = colorResource(id = R.color.button_large_gradient_top_default)
        )
    }
}

@Composable
fun NoAppSelectedView() {
    Row(
        modifier = Modifier.padding(
            top = DisplayUnitConverterCompose.getDP(34).dp,
            start = DisplayUnitConverterCompose.getDP(16).dp,
            end = DisplayUnitConverterCompose.getDP(16).dp,
            bottom = DisplayUnitConverterCompose.getDP(26).dp
        )
    ) {
        // An explicit fontSize argument overrides the one in style, so both must change together.
        Text(
            text = "No blocklist selected",
            fontSize = DisplayUnitConverterCompose.getSP(20).sp,
            style = nopoXTypography.body1.copy(
                fontSize = DisplayUnitConverterCompose.getSP(20).sp,
                color = colorResource(id = R.color.grey_9),
                fontWeight = FontWeight.Bold
            )
        )
    }
}
