/*
 * Shows the keyword import card as one lazy-list item. It passes on the page title, identifiers,
 * the launcher that takes a String input and returns an optional Uri, and the page's onBack
 * callback. The premium flag is unwrapped at each composition. The callback's keyword list is
 * nullable, so the card may report an action with no list attached.
 */
package com.selritro.nopox.features.blockerPage.components

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordPageActionIdentifiers

internal class CustomKeywordImportCardItem(
    private val pageTitle: String,
    private val customKeywordIdentifiers: CustomKeywordIdentifiers,
    private val launcherForExcel: ManagedActivityResultLauncher<String, Uri?>,
    private val onBack: (
        CustomKeywordPageActionIdentifiers,
        List<SelectedKeywordItemModel>?
    ) -> Unit,
    private val isPremiumActive: State<Boolean>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {

        // The launcher is created by the caller and only forwarded, so the caller's result handler
        // receives whatever Uri the launch returns.
        ImportKeywordCardView(
            pageTitle = pageTitle,
            identifiers = customKeywordIdentifiers,
            launcherForExcel = launcherForExcel,
            isPremiumActive = isPremiumActive.value,
            onBack = onBack
        )

    }
}
