/*
 * Plays a Lottie animation from the app's assets in an endless loop.
 */
package com.selritro.nopox.commons.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * Plays the Lottie animation in assets/[file] in a loop, drawn at [scale] inside [modifier].
 */
@Composable
fun LottieLoadingView(file: String, modifier: Modifier, scale: Float) {
    // The composition is null until the asset has loaded, and LottieAnimation draws nothing until
    // then.
    val composition by rememberLottieComposition(LottieCompositionSpec.Asset(file))
    // scale changes only how the animation is drawn, not the space it takes in the layout.
    LottieAnimation(
        composition = composition,
        modifier = modifier.scale(scale),
        iterations = LottieConstants.IterateForever
    )
}
