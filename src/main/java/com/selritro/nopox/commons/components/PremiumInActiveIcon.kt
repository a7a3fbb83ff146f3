/*
 * Shows the crown icon in a colour that reflects whether premium is active.
 */
package com.selritro.nopox.commons.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

/** The premium crown: green while premium is active, grey while it is not. */
@Composable
fun PremiumInActiveIcon(isActive: Boolean) {
    // The tint overrides the drawable's colours: premium_green when isActive, sub_title_text_color
    // otherwise. The icon is 40 scaled dp square and has no content description.
    Icon(
        painter = painterResource(id = R.drawable.ic_nav_crown),
        contentDescription = null,
        modifier = Modifier.size(DisplayUnitConverterCompose.getDP(40).dp),
        tint = colorResource(id = if (isActive) R.color.premium_green else R.color.sub_title_text_color)
    )
}
