/*
 * Holds the rows of the partner request history list as composable lambdas that a lazy list passes
 * to its item calls. They are read-only vals, unlike the var fields of similar objects, so callers
 * can't swap one out. The paywall row delegates to PaywallCard, which hides itself for premium
 * users.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.theme.nopoXTypography

// Composable lambdas for PartnerRequestHistoryPage LazyColumn items
object PartnerRequestHistoryPageListItems {

            /**
             * Each lambda is held once as an object val and reused on every recomposition; none
             * captures state, which is what lets one instance be shared.
             */
            internal val paywallCardItem: @Composable LazyItemScope.() -> Unit = {
                PaywallCard(horizontalMargin = DisplayUnitConverterCompose.getDP(18))
            }
            
            /**
             * A single padding value applies getDP(18) on all four sides, matching the 18 margin
             * passed to PaywallCard.
             */
            internal val headerMessageItem: @Composable LazyItemScope.() -> Unit = {
                Text(stringResource(R.string.partner_request_history_page_header_message), modifier = Modifier.padding(DisplayUnitConverterCompose.getDP(18).dp), style = nopoXTypography.body2)
            }
            
            internal val smallSpacer: @Composable LazyItemScope.() -> Unit = {
                Spacer(modifier = Modifier.height(DisplayUnitConverterCompose.getDP(8).dp))
            }
            
            /**
             * Only a horizontal inset of 24 is set, so the divider adds no vertical gap of its
             * own.
             */
            internal val divider: @Composable LazyItemScope.() -> Unit = {
                Divider(Modifier.padding(horizontal = DisplayUnitConverterCompose.getDP(24).dp))
            }
            
            /**
             * A getDP(100) blank row, the same height as FaqPageBottomSpacer.
             */
            internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
                Spacer(Modifier.fillMaxWidth().height(DisplayUnitConverterCompose.getDP(100).dp))
            }
            
}
