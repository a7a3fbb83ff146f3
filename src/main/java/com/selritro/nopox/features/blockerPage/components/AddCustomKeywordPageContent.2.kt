package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose

/**
 * Square spacer of 16 units converted by getDP.
 */
internal val lambda1: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.size(Dp(DisplayUnitConverterCompose.getDP(16))))
}

/**
 * Same as above at 24 units.
 */
internal val lambda2: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.size(Dp(DisplayUnitConverterCompose.getDP(24))))
}

/**
 * Tallest gap, 200 units through getDP; size sets width as well as height, so it is a square, not
 * just vertical space.
 */
internal val lambda3: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.size(Dp(DisplayUnitConverterCompose.getDP(200))))
}

// Section header for the keyword list.
internal val lambda4: @Composable LazyItemScope.() -> Unit = {
    SectionText(stringResource(id = R.string.keywords))
}
