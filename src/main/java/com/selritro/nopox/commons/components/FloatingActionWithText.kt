/*
 * Shows an extended floating action button that pairs a plus icon with a white semibold label. It
 * uses the same background color resource as the round variant and forwards each tap to onClick.
 */
package com.selritro.nopox.commons.components

import androidx.compose.material.ExtendedFloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

@Composable
fun FloatingActionWithText(text: String, modifier: Modifier = Modifier, onClick: ()->Unit) {
    // Only the label's font size goes through DisplayUnitConverterCompose.getSP, while the icon
    // keeps the button's default size; modifier is passed on unchanged.
    ExtendedFloatingActionButton(
        text = { Text(
            text, color = Color.White, fontSize = DisplayUnitConverterCompose.getSP(18).sp,
            fontWeight = FontWeight.SemiBold,) },
        onClick = { onClick() },
        modifier = modifier,
        icon = { Icon(Icons.Filled.Add, "") },
        backgroundColor = colorResource(R.color.button_large_gradient_top_default),
    )
}
