/*
 * Draws one carousel page indicator as an icon. It picks the icon and the tint from the selected
 * flag, so a row of these can mark the current page.
 */
package com.selritro.nopox.commons.components.carousel

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selritro.nopox.R

/**
 * Selected dots use icon and color. Unselected dots use uncheckIcon and the sub_title_text_color
 * resource, so color has no effect on them. With the defaults, each dot takes 12dp plus 4dp
 * padding on every side, which is 20dp square.
 */
@Composable
fun CarouselDot(
    selected: Boolean,
    color: Color = Color.Unspecified,
    icon: Int = R.drawable.ic_circle_dot,
    uncheckIcon: Int = R.drawable.ic_radio_button_unchecked,
    size: Dp = 12.dp,
    padding: Dp = 4.dp
) {
    // The dot is decorative, so contentDescription is null and accessibility services skip it.
    Icon(
        painter = painterResource(id = if (selected) icon else uncheckIcon),
        contentDescription = null,
        modifier = Modifier
            .padding(padding)
            .size(size),
        tint = if (selected) color else colorResource(id = R.color.sub_title_text_color)
    )
}
