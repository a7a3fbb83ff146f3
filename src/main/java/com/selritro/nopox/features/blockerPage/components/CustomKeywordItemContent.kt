/*
 * Renders one keyword row in a lazy list. The row is looked up by index in the item list fixed at
 * construction and drawn by CustomKeywordItemView. The holder also forwards both view models, the
 * identifiers, the onBack callback and the shared selection list. Indices come from the lazy list,
 * so its item count must match the length of this same list.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordPageActionIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel

class CustomKeywordItemContent(
    private val items: List<SelectedKeywordItemModel>,
    private val mainActivityViewModel: MainActivityViewModel,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val customKeywordIdentifiers: CustomKeywordIdentifiers,
    private val onBack: (CustomKeywordPageActionIdentifiers, List<SelectedKeywordItemModel>) -> Unit,
    private val selectedKeywordList: SnapshotStateList<SelectedKeywordItemModel>,
    private val isPremiumActive: State<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside the captured list throws, for example index 5 when only five items (0
        // to 4) were given.
        val model = items[index]
        // The same SnapshotStateList instance goes to every row, so a change to the selection made
        // in any row is seen by all of them.
        CustomKeywordItemView(
            model = model,
            activityViewModel = mainActivityViewModel,
            isPremiumActive = isPremiumActive.value,
            blockerPageViewModel = blockerPageViewModel,
            identifiers = customKeywordIdentifiers,
            onBack = onBack,
            selectedKeywordList = selectedKeywordList
        )
    }
}
