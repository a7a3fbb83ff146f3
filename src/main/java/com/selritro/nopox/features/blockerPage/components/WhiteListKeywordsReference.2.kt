package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageState
import kotlin.reflect.KProperty1

/**
 * Property reference to the white-list keywords in a BlockerPageState; the list may be null.
 */
internal val whiteListKeywordsReference: KProperty1<BlockerPageState, List<SelectedKeywordItemModel>?> =
    BlockerPageState::whiteListKeywords
