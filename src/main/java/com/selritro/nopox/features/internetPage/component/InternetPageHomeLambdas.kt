/*
 * Supplies composable lambdas that each emit one lazy-list item for a no-internet view: spacers, a
 * Lottie animation and a centered message. Each lambda is a LazyItemScope extension, so a
 * LazyColumn item can take it directly. They share no state. Every size goes through
 * DisplayUnitConverterCompose.getDP or getSP before the result becomes a dp or sp unit.
 */
package com.selritro.nopox.features.internetPage.component

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import com.selritro.nopox.commons.components.LottieLoadingView
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography

/**
 * Holds the lambdas as vals, so each item reuses a single lambda instance.
 */
internal object InternetPageHomeLambdas {
/**
 * Full-width spacer, getDP(100) high, identical to bottomSpacer.
 */
internal val topSpacer: @Composable LazyItemScope.() -> Unit =
    {
        Spacer(
            modifier =
                Modifier.fillMaxWidth()
                    .height(DisplayUnitConverterCompose.getDP(100).dp),
        )
    }

/**
 * Plays the "no_internet.json" asset in a square of getDP(320) on each side; 0.5f is passed
 * through to LottieLoadingView as it stands.
 */
internal val noInternetAnimation: @Composable LazyItemScope.() -> Unit =
    {
        LottieLoadingView(
            "no_internet.json",
            Modifier.size(DisplayUnitConverterCompose.getDP(320).dp),
            0.5f,
        )
    }

/**
 * Full-width gap with a height of getDP(48).
 */
internal val animationBottomSpacer: @Composable LazyItemScope.() -> Unit =
    {
        Spacer(
            modifier =
                Modifier.fillMaxWidth()
                    .height(DisplayUnitConverterCompose.getDP(48).dp),
        )
    }
/**
 * Copies the h5 style so that its other attributes stay and only size, weight and alignment
 * change; the vertical padding of getDP(0) leaves spacing to the spacer items.
 */
internal val noInternetMessage: @Composable LazyItemScope.() -> Unit =
    {
        Text(
            text = stringResource(id = R.string.no_internet_error_message),
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                        vertical = DisplayUnitConverterCompose.getDP(0).dp,
                    ),
            color = Color.White,
            style =
                nopoXTypography.h5.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(24).sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                ),
        )
    }

/**
 * Full-width gap with a height of getDP(32).
 */
internal val messageBottomSpacer: @Composable LazyItemScope.() -> Unit =
    {
        Spacer(
            modifier =
                Modifier.fillMaxWidth()
                    .height(DisplayUnitConverterCompose.getDP(32).dp),
        )
    }

/**
 * Uses the same getDP(100) height as topSpacer, so the space above and below the content matches.
 */
internal val bottomSpacer: @Composable LazyItemScope.() -> Unit =
    {
        Spacer(
            modifier =
                Modifier.fillMaxWidth()
                    .height(DisplayUnitConverterCompose.getDP(100).dp),
        )
    }
}
