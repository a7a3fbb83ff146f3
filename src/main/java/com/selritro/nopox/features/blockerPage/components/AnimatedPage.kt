/*
 * Wraps any composable in an enter animation that plays each time it enters the composition.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Shows its content with a fade-and-expand animation when it first enters the composition.
 */
@Composable
fun AnimatedPage(content: @Composable () -> Unit) {
    // Starting at false with a target of true makes AnimatedVisibility animate in on first
    // composition. remember keeps this state, so recompositions don't replay the animation.
    val visibleState = remember { MutableTransitionState(false).apply { targetState = true } }
    AnimatedVisibility(visibleState = visibleState, enter = fadeIn() + expandVertically()) {
        content()
    }
}
