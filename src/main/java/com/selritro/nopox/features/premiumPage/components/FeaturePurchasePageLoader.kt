/*
 * Shows AppLoaderView while the flag is true; when false, nothing is composed.
 */
package com.selritro.nopox.features.premiumPage.components

import androidx.compose.runtime.Composable

import com.selritro.nopox.commons.components.AppLoaderView

@Composable
fun FeaturePurchasePageLoader(it: Boolean) {
    if (it)
        AppLoaderView()
}
