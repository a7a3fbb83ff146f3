/*
 * Builds one row of the profile page from optional pieces: a leading image, the title, a trailing
 * message and an arrow. Each optional piece is left out entirely when its argument is null, empty
 * or false, so rows of different shapes share this one function.
 */
package com.selritro.nopox.commons.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography

/**
 * One row of the profile page: an optional app icon (focusXIcon), the title, an optional message
 * at the right end (e.g. the version), and an arrow when the row leads to more (hasDetails). The
 * caller's modifier carries the click.
 */
@Composable
fun ProfileSectionItems(
    modifier: Modifier,
    title: String,
    hasDetails: Boolean,
    focusXIcon: Int? = null,
    message: String? = null,
) {
    // The caller's modifier comes first, so its clickable covers the whole row, including the 14
    // scaled dp of vertical padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = DisplayUnitConverterCompose.getDP(14).dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The spacer is added only together with the image, so a row without an image starts its
        // title at the edge.
        if (focusXIcon != null) {
            // This is an Image, not an Icon, so the drawable keeps its own colours instead of
            // taking a tint.
            Image(
                painter = painterResource(id = focusXIcon), contentDescription = null,
                modifier = Modifier.size(DisplayUnitConverterCompose.getDP(32).dp)
            )
            Spacer(modifier = Modifier.width(DisplayUnitConverterCompose.getDP(16).dp))
        }
        // weight(1f) gives the title the space that is left, which keeps the message and the arrow
        // pinned to the right. A long title is cut to one line with an ellipsis.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = Color.White,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = nopoXTypography.h5.copy(
                fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                fontWeight = FontWeight.Medium
            )
        )
        // isNullOrEmpty skips both a null and an empty message, so an empty string adds no
        // element. Its contract also smart-casts message to non-null inside the block.
        if (!message.isNullOrEmpty()) {
            Text(
                text = message,
                color = colorResource(id = R.color.about_message_color),
                style = nopoXTypography.body1.copy(fontSize = DisplayUnitConverterCompose.getSP(16).sp)
            )
        }
        if (hasDetails) {
            // The arrow is turned a quarter turn by rotation -90, and its tint is passed as a
            // colour resource id.
            DownArrowIcon(
                size = DisplayUnitConverterCompose.getDP(30).dp,
                rotation = -90f,
                tint = R.color.about_message_color
            )
        }
    }
}
