/*
 * Supplies ready-made item lambdas for a LazyColumn: five draw empty Spacer gaps and one draws the
 * card message text. Each numeric size goes through DisplayUnitConverterCompose.getDP or getSP
 * before becoming dp or sp. Because every lambda has LazyItemScope as its receiver, it can be
 * passed straight to a lazy list item call. The object holds no state, and the caller decides the
 * order of the items.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography

// Composable lambdas for SetRealFriendEmailPage LazyColumn items
object SetRealFriendEmailPageListItems {

    /**
     * Its 16 gap matches spacerBelowCardMessage, so editing one leaves the other unchanged.
     */
    internal val topSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))
    }

    /**
     * The style copies nopoXTypography.body1 and overrides only the size and weight, so any other
     * body1 attributes carry over. The line height of 22 is set separately from the font size of
     * 18.
     */
    internal val cardMessageItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.set_real_friend_page_card_message),
            modifier = Modifier.padding(
                horizontal = DisplayUnitConverterCompose.getDP(24).dp,
                vertical = DisplayUnitConverterCompose.getDP(4).dp
            ),
            color = colorResource(R.color.white),
            style = nopoXTypography.body1.copy(
                fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                fontWeight = FontWeight.Bold
            ),
            lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
        )
    }

    internal val spacerBelowCardMessage: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(16).dp))
    }

    /**
     * With 8, this is the smallest gap in the object.
     */
    internal val smallSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(8).dp))
    }

    /**
     * This is the same 24 gap as bottomSpacer, but kept as a separate val so each item slot refers to
     * its own instance.
     */
    internal val largeSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(24).dp))
    }

    /**
     * This value is independent of largeSpacer, so changing its 24 does not move the other gap.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(24).dp))
    }

}
