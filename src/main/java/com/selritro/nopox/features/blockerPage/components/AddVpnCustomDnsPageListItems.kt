/*
 * Supplies fixed lazy list items as composable lambdas: spacers and a bold white message text, all
 * sized through DisplayUnitConverterCompose. Each lambda has the LazyItemScope receiver that
 * LazyListScope.item expects for its content, so a caller can pass it straight to an item call.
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography

object AddVpnCustomDnsPageListItems {
    @JvmField
    var topSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            Modifier.size(Dp(DisplayUnitConverterCompose.getDP(24)))
        )
    }

    /**
     * The explicit lineHeight of converted 22 overrides any line height in the style, giving the
     * bold 18 text extra room between lines. Padding is converted 24 at the sides and 4 above and
     * below.
     */
    @JvmField
    var cardMessageItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.add_custom_dns_page_card_message),
            modifier = Modifier.padding(
                horizontal = Dp(DisplayUnitConverterCompose.getDP(24)),
                vertical = Dp(DisplayUnitConverterCompose.getDP(4))
            ),
            color = colorResource(R.color.white),
            lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
            style = nopoXTypography.body1.copy(
                fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                fontWeight = FontWeight.Bold
            )
        )
    }

    @JvmField
    var spacerBeforeDnsName: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            Modifier.size(Dp(DisplayUnitConverterCompose.getDP(16)))
        )
    }

    /**
     * Same 8 gap as spacerBeforeDns2, but a separate field, so reassigning one leaves the other
     * unchanged.
     */
    @JvmField
    var spacerBeforeDns1: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            Modifier.size(Dp(DisplayUnitConverterCompose.getDP(8)))
        )
    }

    @JvmField
    var spacerBeforeDns2: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            Modifier.size(Dp(DisplayUnitConverterCompose.getDP(8)))
        )
    }

    @JvmField
    var spacerBeforeContinueButton: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            Modifier.size(Dp(DisplayUnitConverterCompose.getDP(24)))
        )
    }

    @JvmField
    var bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            Modifier.size(Dp(DisplayUnitConverterCompose.getDP(24)))
        )
    }
}
