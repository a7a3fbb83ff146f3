/*
 * Draws a pill-shaped on/off switch whose thumb sits at the end when active and at the start when
 * not. It keeps no state of its own: the caller stores the value and writes it back from
 * onSwitchClick.
 */
package com.selritro.nopox.commons.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.accentColor

/**
 * On/off switch [width] scaled dp wide and half as high. It shows [isActive] and does not change
 * it itself: a tap calls onSwitchClick with the value the user asks for.
 */
@Composable
fun CustomSwitch(width: Int, isActive: Boolean, onSwitchClick: (Boolean) -> Unit) {
    val trackWidth = DisplayUnitConverterCompose.getDP(width).dp
    // This is integer division, so an odd width rounds down before scaling. For example, width 45
    // gives a track of getDP(45) by getDP(22).
    val trackHeight = DisplayUnitConverterCompose.getDP(width / 2).dp
    // inset is the gap between the edge of the track and the thumb.
    val inset = DisplayUnitConverterCompose.getDP(3).dp
    // toggleable hands !isActive to onSwitchClick and marks the box as a switch for accessibility.
    // padding comes after it, so the inset stays inside the tappable area.
    Box(
        modifier = Modifier
            .size(trackWidth, trackHeight)
            .background(
                if (isActive) accentColor else colorResource(id = R.color.focus_time_unselect_text),
                CircleShape
            )
            .toggleable(value = isActive, role = Role.Switch, onValueChange = onSwitchClick)
            .padding(inset),
        contentAlignment = if (isActive) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        // The thumb's diameter is the track height minus the inset on both sides, so it fits the
        // padded area exactly. contentAlignment moves it to the end or the start.
        Box(
            modifier = Modifier
                .size(trackHeight - inset * 2)
                .background(Color.White, CircleShape)
        )
    }
}
