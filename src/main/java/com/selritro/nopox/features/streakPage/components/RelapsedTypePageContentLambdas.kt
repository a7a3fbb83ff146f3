/*
 * Provides two lazy-list item bodies for the top and bottom of a list. Each is an empty Spacer
 * sized through DisplayUnitConverterCompose.getDP.
 */
package com.selritro.nopox.features.streakPage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

internal object RelapsedTypePageContentLambdas {
    internal val listTopSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(0).dp))
    }

    /**
     * Modifier.size sets width as well as height from getDP(150). The spacers in
     * StreakPageContentLambdas set only height and use fillMaxWidth.
     */
    internal val listBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(150).dp))
    }
}
