/*
 * Shows a centred, white, full-width message from the mi_allow_all_permission_message string as
 * one lazy list item. The LazyItemScope receiver means it can only be called inside a lazy item
 * block, though the body never uses the scope.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography

@Composable
fun LazyItemScope.AllowAllPermissionMessage() {
    // The explicit fontSize argument is merged over the style, so getSP(30) sets the text size.
    // The h5 copy still supplies the Medium weight and centred alignment, and its own size is
    // overridden.
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = DisplayUnitConverterCompose.getDP(16).dp, vertical = DisplayUnitConverterCompose.getDP(0).dp),
        text = stringResource(id = R.string.mi_allow_all_permission_message),
        color = Color.White,
        fontSize = DisplayUnitConverterCompose.getSP(30).sp,
        style = nopoXTypography.h5.copy(
            fontSize = DisplayUnitConverterCompose.getSP(24).sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    )
}
