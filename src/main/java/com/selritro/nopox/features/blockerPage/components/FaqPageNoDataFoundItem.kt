/*
 * Shows the shared empty-history layout with the no-data text, meant for a lazy FAQ list that has
 * nothing to list.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.selritro.nopox.R
import com.selritro.nopox.commons.NoHistoryPageHome

@Composable
internal fun LazyItemScope.FaqPageNoDataFoundItem() {
    // stringResource looks up the text for the current configuration on each composition.
    NoHistoryPageHome(stringResource(R.string.no_data_found))
}
