/*
 * Applies keyword lists to the blocker's custom keyword item. For BLOCKLIST, each keyword is
 * enabled through the view model on the item's first store key. The item is looked up in
 * settingsPageItemList on every call. A missing item, WHITELIST or any other identifier leaves the
 * view model untouched, and identifiers other than BLOCKLIST and WHITELIST only log.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.State
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers
import timber.log.Timber

class BlockerPageKeywordListHandler(
    private val settingsPageItemList: State<List<SettingPageItemModel>>,
    private val blockerPageViewModel: BlockerPageViewModel,
) : (CustomKeywordIdentifiers, List<String>) -> Unit {

    override operator fun invoke(identifier: CustomKeywordIdentifiers, keywordList: List<String>) {

        val blockCurrentWorkingItem = settingsPageItemList.value.firstOrNull { it.identifier == SettingPageItemIdentifiers.BLOCKER_CUSTOM_KEYWORD_WEBSITE }
        if (blockCurrentWorkingItem == null) return

        when (identifier) {
            CustomKeywordIdentifiers.BLOCKLIST -> {
                // These additions go straight to the view model with no partner request, one call
                // per keyword in list order. An empty list makes no calls.
                keywordList.forEach { kw ->
                    blockerPageViewModel.blockingEnableDisableAction(
                        valueStoreKeyFirst = blockCurrentWorkingItem.valueStoreKeyFirst,
                        keyword = kw,
                        requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE,
                    )
                }
            }
            CustomKeywordIdentifiers.WHITELIST -> {}


            else -> {
                Timber.d("==>>")
            }
        }

    }
}
