/*
 * Shows a blocking loading overlay: a dimmed layer over the whole screen with an accent-coloured
 * spinner in its centre.
 */
package com.selritro.nopox.commons.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.accentColor
import com.selritro.nopox.theme.overlay_dark_60

/**
 * Full-screen loader: dims what lies under it, swallows its taps and spins in the middle.
 */
@Composable
fun AppLoaderView() {
    // The empty clickable with no indication takes in taps, so they do not reach the content
    // underneath, and no ripple shows. The interaction source is remembered, so it outlives
    // recomposition.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(overlay_dark_60)
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { },
        contentAlignment = Alignment.Center
    ) {
        // No progress value is passed, so the spinner turns without end until the caller stops
        // composing this view.
        CircularProgressIndicator(
            modifier = Modifier.size(DisplayUnitConverterCompose.getDP(48).dp),
            color = accentColor
        )
    }
}
