/*
 * Adds an empty band as a lazy list item. It spans the full available width, and its height is
 * getDP(24) read as dp, so only the vertical extent is fixed.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

@Composable
fun LazyItemScope.SpacerBelowPermissionMessage() {
    Spacer(
        modifier = Modifier.fillMaxWidth()
            .height(DisplayUnitConverterCompose.getDP(24).dp)
    )
}
