/*
 * Stores two composable lambdas as fixed values: a full-width lazy list spacer whose height is 100
 * converted by getDP, and a slot that shows AppLoaderView only while loading.
 */
package com.selritro.nopox.features.profilePage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selritro.nopox.commons.components.AppLoaderView
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

object `ComposableSingletons$ProfilePageContentKt` {
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.fillMaxWidth().height(DisplayUnitConverterCompose.getDP(100).dp)) }
    /**
     * When isLoading is false nothing is emitted, so the loader takes no space in the layout.
     */
    internal val lambda_2: @Composable (Boolean) -> Unit = { isLoading: Boolean -> if (isLoading) AppLoaderView() }
}
