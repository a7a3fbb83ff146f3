/*
 * Draws a white back-arrow icon for page headers, 30 scaled dp unless the caller passes another
 * size.
 */
package com.selritro.nopox.commons.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

/** White back arrow; the caller's modifier carries the click. */
@Composable
fun BackArrowIcon(modifier: Modifier = Modifier, size: Dp = DisplayUnitConverterCompose.getDP(30).dp) {
    // The auto-mirrored arrow points the other way in right-to-left layouts. There is no content
    // description, so any label for accessibility has to come from the caller's modifier.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = null,
        modifier = modifier.size(size),
        tint = Color.White
    )
}
