/*
 * Wraps Compose content in a dark Material 2 theme. Every colour slot uses the app's palette, with
 * the orange accent as primary and secondary and white for all on-colours, and the text styles
 * come from the app's typography.
 */
package com.selritro.nopox.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * primaryVariant is also set to the accent, so parts that use the variant stay orange instead of
 * keeping the darkColors default.
 */
private val nopoXColors = darkColors(
    primary = accentColor,
    primaryVariant = accentColor,
    secondary = accentColor,
    background = nopoxBG,
    surface = dialogBackground,
    onPrimary = Color.White,
    onSecondary = Color.White,
    onBackground = Color.White,
    onSurface = Color.White,
)

/** The app's dark Material 2 look around every Compose page. */
@Composable
fun NopoXTheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = nopoXColors, typography = nopoXTypography, content = content)
}
