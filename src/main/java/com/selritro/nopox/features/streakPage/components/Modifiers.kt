package com.selritro.nopox.features.streakPage.components

import androidx.compose.ui.Modifier

/**
 * The modifiers UpcomingStateView applies to its row, its text column, its message and its flame.
 */
class Modifiers(
    val rowModifier: Modifier = Modifier,
    val upcomingColumnModifier: Modifier = Modifier,
    val upcomingMessageModifier: Modifier = Modifier,
    val flameFireModifier: Modifier = Modifier,
)
