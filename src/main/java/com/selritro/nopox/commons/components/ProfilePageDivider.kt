/*
 * Draws a thin horizontal separator in the setting_page_divider colour.
 */
package com.selritro.nopox.commons.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

/** A thin full-width line between sections; the modifier's padding goes around it. */
@Composable
fun ProfilePageDivider(modifier: Modifier) {
    // The caller's modifier comes first, so any padding in it sits outside the background and
    // stays uncoloured. The line itself is 1 scaled dp tall.
    Spacer(
        modifier = modifier
            .fillMaxWidth()
            .height(DisplayUnitConverterCompose.getDP(1).dp)
            .background(colorResource(id = R.color.setting_page_divider))
    )
}
