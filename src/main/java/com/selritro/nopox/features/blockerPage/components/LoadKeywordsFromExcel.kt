/*
 * Reads keywords from the file at uri, tags each with the target list's enum name and hands them
 * to onBack as a BULK_IMPORT, with the loader flag on while this runs.
 */
package com.selritro.nopox.features.blockerPage.components

import android.net.Uri

import androidx.compose.runtime.MutableState

import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordPageActionIdentifiers
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils

internal suspend fun loadKeywordsFromExcel(
    isNeedToShowLoader: MutableState<Boolean>,
    uri: Uri,
    onBack: (CustomKeywordPageActionIdentifiers, List<SelectedKeywordItemModel>) -> Unit,
    customKeywordIdentifiers: CustomKeywordIdentifiers
) {
    // Set before the read so the loader shows while the file is parsed.
    isNeedToShowLoader.value = true
    val keywordsList = BlockerPageUtils.getKeywordFromFile(uri)

    // An empty result makes no onBack call; only the loader flag toggles.
    if (keywordsList.isNotEmpty()) {
        val finalListToMoved = keywordsList.map {
            // selectedType stores the identifier's enum name, which tags each keyword with its
            // target list.
            SelectedKeywordItemModel(keyword = it, selectedType = customKeywordIdentifiers.name)
        }

        onBack(
            CustomKeywordPageActionIdentifiers.BULK_IMPORT,
            finalListToMoved
        )
    }

    // Cleared on both the import path and the empty path.
    isNeedToShowLoader.value = false
}
