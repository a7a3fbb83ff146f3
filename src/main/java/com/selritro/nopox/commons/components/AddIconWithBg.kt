/*
 * Draws a round add button: a white plus fills an accent-coloured disc, and each tap goes to the
 * caller's handler.
 */
package com.selritro.nopox.commons.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.selritro.nopox.theme.accentColor

/** A white plus on an accent-coloured disc of [iconSize]; a tap calls onAddClick. */
@Composable
fun AddIconWithBg(iconSize: Dp, onAddClick: () -> Unit) {
    // The order of the modifiers matters. clip comes before background and clickable, so the fill
    // and the ripple stay inside the circle. padding comes last, so it shrinks only the icon, by
    // an eighth of iconSize on each side: a 40 dp disc gives a 30 dp plus.
    Box(
        modifier = Modifier
            .size(iconSize)
            .clip(CircleShape)
            .background(accentColor)
            .clickable(onClick = onAddClick)
            .padding(iconSize / 8)
    ) {
        // The content description is null, so the icon gives accessibility services no label of
        // its own.
        Icon(
            imageVector = Icons.Filled.Add, contentDescription = null,
            modifier = Modifier.fillMaxSize(), tint = Color.White
        )
    }
}
