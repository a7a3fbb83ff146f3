/*
 * Shows the shared empty-history layout with the no-requests message, for when the partner request
 * history list has no entries.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.selritro.nopox.R
import com.selritro.nopox.commons.NoHistoryPageHome

@Composable
internal fun LazyItemScope.PartnerRequestHistoryPageNoRequestsItem() {
    // The message string is resolved here and passed to NoHistoryPageHome as plain text.
    NoHistoryPageHome(
        stringResource(R.string.protective_mode_request_page_no_data_message)
    )
}
