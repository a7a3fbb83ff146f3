package com.selritro.nopox.commons.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

/**
 * tint takes a color resource id, not a Color, and is resolved on every composition. rotation is in
 * degrees, so 180f turns the down arrow into an up arrow.
 */
@Composable
fun DownArrowIcon(
    modifier: Modifier = Modifier, size: Dp = DisplayUnitConverterCompose.getDP(35).dp,
    rotation: Float = 0f
    , tint: Int = R.color.accent_color
) {
    // A null contentDescription marks the icon as decorative, so screen readers skip it.
    Icon(
        imageVector = Icons.Filled.KeyboardArrowDown, contentDescription = null,
        modifier =  modifier
            .size(size)
            .rotate(rotation),
        tint = colorResource(id = tint)

    )
}
