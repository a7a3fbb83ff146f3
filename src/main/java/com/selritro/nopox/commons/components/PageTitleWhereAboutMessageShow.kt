/*
 * Builds a page header row: a back arrow, a title that fills the remaining width, and an optional
 * action icon at the end. The action icon appears only when both its drawable and its handler are
 * given, so passing just one shows nothing.
 */
package com.selritro.nopox.commons.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography

/**
 * Page header: a back arrow that calls onBack, then the page title. When both icon and
 * onDeleteAction are given, the icon shows at the right end and a tap on it calls onDeleteAction.
 * topPadding is the room above the row.
 */
@Composable
fun PageTitleWhereAboutMessageShow(
    title: String,
    topPadding: Dp = DisplayUnitConverterCompose.getDP(8).dp,
    icon: Int? = null,
    onDeleteAction: (() -> Unit)? = null,
    onBack: () -> Unit,
) {
    // The two padding calls add up: the top gets topPadding plus 16 scaled dp, and the other sides
    // get 16 scaled dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = topPadding)
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                vertical = DisplayUnitConverterCompose.getDP(16).dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The clickable goes on BackArrowIcon's own modifier, so the tap area is just the 28
        // scaled dp arrow, not the whole row.
        BackArrowIcon(
            modifier = Modifier.clickable(onClick = onBack),
            size = DisplayUnitConverterCompose.getDP(28).dp
        )
        // This spacer keeps the title 16 scaled dp away from the arrow.
        Spacer(modifier = Modifier.width(DisplayUnitConverterCompose.getDP(16).dp))
        // weight(1f) gives the title whatever space is left, which pushes the optional icon to the
        // right end. A long title is cut to one line with an ellipsis and never pushes the icon
        // off the row.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = Color.White,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = nopoXTypography.h5.copy(
                fontSize = DisplayUnitConverterCompose.getSP(22).sp,
                fontWeight = FontWeight.Bold
            )
        )
        // Both values must be non-null. The smart cast then lets painterResource and clickable
        // take them directly.
        if (icon != null && onDeleteAction != null) {
            // The icon is tinted white, whatever colours the drawable has.
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier
                    .size(DisplayUnitConverterCompose.getDP(28).dp)
                    .clickable(onClick = onDeleteAction),
                tint = Color.White
            )
        }
    }
}
