/*
 * Stores a pending partner request for a setting item, then sets the long-sentence page state to
 * that item so the page can be shown for it.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel

internal class LongSentenceRequestHandler(
    private val blockerPageViewModel: BlockerPageViewModel,
    private val showTypeLongSentencePage: MutableState<SettingPageItemModel>
) : (SettingPageItemModel) -> Unit {
    override fun invoke(settingItem: SettingPageItemModel) {
        // The request identifier is the enum entry whose value equals requestStoreKeyFirst; if
        // none matches, find returns null and that null is passed on. valueStoreKeyFirst fills
        // both key arguments, and the approval type is always PENDING.
        blockerPageViewModel.storeNewPendingRequest(
            PartnerPendingRequestIdentifier.values().find { requestIdentifier ->
                requestIdentifier.value == settingItem.requestStoreKeyFirst
            },
            settingItem.valueStoreKeyFirst,
            settingItem.valueStoreKeyFirst,
            PartnerApprovalTypeIdentifier.PENDING.value,
            customMessage = settingItem.customMessage
        )
        showTypeLongSentencePage.value = settingItem
    }
}
