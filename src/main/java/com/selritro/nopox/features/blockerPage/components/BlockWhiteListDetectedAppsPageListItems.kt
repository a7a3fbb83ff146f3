/*
 * Provides two lazy list items: a full-width top gap and an empty-state message drawn by
 * NoHistoryPageHome with the no_apps_found string.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp

import com.selritro.nopox.R
import com.selritro.nopox.commons.NoHistoryPageHome
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

object BlockWhiteListDetectedAppsPageListItems {
    /**
     * Unlike the square spacers built with Modifier.size, this one fills the available width and
     * sets only its height, to converted 16.
     */
    @JvmField
    var topSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            Modifier
                .fillMaxWidth()
                .height(Dp(DisplayUnitConverterCompose.getDP(16)))
        )
    }

    @JvmField
    var noAppsFoundItem: @Composable LazyItemScope.() -> Unit = {
        NoHistoryPageHome(
            stringResource(R.string.no_apps_found)
        )
    }
}
