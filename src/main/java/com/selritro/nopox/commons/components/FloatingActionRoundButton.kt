/*
 * Renders a circular floating action button with a white plus icon on the large-button
 * gradient-top color, and calls onClick on each tap. The button's size and padding come from
 * DisplayUnitConverterCompose.getDP, while the icon stays at a fixed 40.dp.
 */
package com.selritro.nopox.commons.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

@Composable
fun FloatingActionRoundButton(modifier: Modifier, onClick: ()->Unit) {
    // Padding follows size in the chain, so the drawn circle is the getDP(80) box less getDP(16)
    // on every side, which leaves getDP(80) minus twice getDP(16) across.
    FloatingActionButton(
        onClick = { onClick() },
        modifier = modifier
            .size(size = DisplayUnitConverterCompose.getDP(80).dp)
            .padding(DisplayUnitConverterCompose.getDP(16).dp),
        backgroundColor = colorResource(R.color.button_large_gradient_top_default),
    ) {
        Icon(
            Icons.Filled.Add,
            null,
            modifier = Modifier
                .size(40.dp),
            tint = Color.White
        )
    }
}
