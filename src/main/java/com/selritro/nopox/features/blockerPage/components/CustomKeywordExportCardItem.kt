/*
 * Shows the keyword export card as one lazy-list item. The holder is built with the page title,
 * identifiers, context, view model and the page's shared state holders. Invoking it in an item
 * scope renders ExportKeywordCardView with them. The premium flag is unwrapped at each
 * composition, while the display list, toast, success-alert flag and file name are handed over as
 * whole MutableState holders, so the card and the page work on the same state.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers

internal class CustomKeywordExportCardItem(
    private val pageTitle: String,
    private val customKeywordIdentifiers: CustomKeywordIdentifiers,
    private val displayList: MutableState<List<SelectedKeywordItemModel>>,
    private val toast: MutableState<String>,
    private val context: Context,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val showExportSuccessAlertPage: MutableState<Boolean>,
    private val exportedFileName: MutableState<String>,
    private val isPremiumActive: State<Boolean>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Reading isPremiumActive.value here ties this item's recomposition to changes in the
        // premium state.
        ExportKeywordCardView(
            pageTitle = pageTitle,
            identifiers = customKeywordIdentifiers,
            isPremiumActive = isPremiumActive.value,
            displayList = displayList,
            toast = toast,
            context = context,
            blockerPageViewModel = blockerPageViewModel,
            showExportSuccessAlertPage = showExportSuccessAlertPage,
            exportedFileName = exportedFileName
        )
    }
}
