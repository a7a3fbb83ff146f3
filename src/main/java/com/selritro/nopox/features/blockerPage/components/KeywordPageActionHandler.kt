/*
 * Handles actions from the custom keyword page. It first looks up the block-by-title setting item
 * and makes a copy whose first store keys take the item's second keys. It then dispatches on the
 * action: adding goes through a premium check, NONE closes the page, and deleting stores a pending
 * request chosen by the accountability partner type. Results reach the UI only through writes to
 * the shared Compose states for page visibility and the toast text. If the setting item is missing
 * from settingsPageItemList, no action runs at all, including NONE.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.GsonUtils
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordPageActionIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel

import timber.log.Timber

/**
 * The states are read at each invoke. currentAccountabilityPartner is a plain Long captured at
 * construction, so a partner change made later is not seen until a new handler is built.
 */
internal class KeywordPageActionHandler(
    private val showCustomKeywordPage: MutableState<CustomKeywordIdentifiers>,
    private val activityViewModel: MainActivityViewModel,
    private val context: Context,
    private val toast: MutableState<String>,
    private val currentAccountabilityPartner: Long,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    private val settingsPageItemList: State<List<SettingPageItemModel>>,
    private val isPremiumActive: State<Boolean>,
    private val settingsKeywords: State<List<SelectedKeywordItemModel>>,
    private val showAddCustomKeywordPage: MutableState<Boolean>,

    ) : (CustomKeywordPageActionIdentifiers, List<SelectedKeywordItemModel>?) -> Unit {
    /**
     * keywordToDel is read only by the delete branch, and null there counts as an empty list.
     */
    override fun invoke(
        actionIdentifier: CustomKeywordPageActionIdentifiers,
        keywordToDel: List<SelectedKeywordItemModel>?
    ) {
        // Only the first item with the matching identifier is used. When there is none, the
        // safe-call chain ends and every branch below is skipped.
        settingsPageItemList.value.find { it.identifier == SettingPageItemIdentifiers.BLOCK_SETTING_PAGE_BY_TITLE }
            ?.let {
                // The receiver of the when block below is this copy, not the stored item. Every
                // requestStoreKeyFirst, valueStoreKeyFirst and this inside it therefore refers to
                // the keyword list's keys. checkPremiumStatus gets the same copy.
                it.copy(
                    valueStoreKeyFirst = it.valueStoreKeySecond,
                    requestStoreKeyFirst = it.requestStoreKeySecond
                )
            }?.run {
                when (actionIdentifier) {
                    CustomKeywordPageActionIdentifiers.SETTING_LIST_ADD -> {
                        // Adding goes through checkPremiumStatus with the current keyword count,
                        // and takeAction opens the add-keyword page.
                        checkPremiumStatus(
                            settingPageItemModel = this,
                            isPremium = isPremiumActive.value,
                            activityViewModel = activityViewModel,
                            customKeywordPageActionIdentifiers = actionIdentifier,
                            listSize = settingsKeywords.value.size,
                            context = context,
                            toast = toast,
                            takeAction = { showAddCustomKeywordPage.value = true },
                        )
                    }

                    // Closing only resets the page state. No request is stored and nothing is
                    // checked.
                    CustomKeywordPageActionIdentifiers.NONE -> showCustomKeywordPage.value =
                        CustomKeywordIdentifiers.NONE

                    CustomKeywordPageActionIdentifiers.SETTING_LIST_DELETE -> {
                        // Only the keyword strings are serialized, and the model's other fields
                        // are dropped. The same string becomes the pending request's customMessage
                        // in both partner branches.
                        val keywordListString =
                            GsonUtils.createStringFromDataObject(keywordToDel?.map { it.keyword }
                                ?: emptyList<String>())
                        // Keywords are never removed here. Time-delay and real-friend partners get
                        // a pending request keyed by the keyword list's keys (the item's second
                        // keys, moved into the first slots above), and the page closes.
                        currentAccountabilityPartner.let { accountabilityPartner ->
                            if (accountabilityPartner == AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value || accountabilityPartner == AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value) {
                                // requestIdentifier is the first PartnerPendingRequestIdentifier
                                // whose value equals requestStoreKeyFirst, or null when none
                                // match. Both itemKey and valueStoreKey get valueStoreKeyFirst.
                                blockerPageViewModel.storeNewPendingRequest(
                                    requestIdentifier = PartnerPendingRequestIdentifier.values()
                                        .find { it.value == requestStoreKeyFirst },
                                    itemKey = valueStoreKeyFirst,
                                    valueStoreKey = valueStoreKeyFirst,
                                    approvalType = PartnerApprovalTypeIdentifier.PENDING.value,
                                    customMessage = keywordListString
                                )
                                // This close happens right after the store call is made, without
                                // waiting on any result from it.
                                showCustomKeywordPage.value = CustomKeywordIdentifiers.NONE
                            } else if (accountabilityPartner == AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value) {
                                // Long-sentence partners get the same pending request, but the
                                // keyword page stays open. The sentence page receives this item
                                // with the keyword list as its customMessage.
                                blockerPageViewModel.storeNewPendingRequest(
                                    requestIdentifier = PartnerPendingRequestIdentifier.values()
                                        .find { it.value == requestStoreKeyFirst },
                                    itemKey = valueStoreKeyFirst,
                                    valueStoreKey = valueStoreKeyFirst,
                                    approvalType = PartnerApprovalTypeIdentifier.PENDING.value,
                                    customMessage = keywordListString
                                )
                                showTypeLongSentencePage.value =
                                    this.copy(customMessage = keywordListString)
                            } else if (accountabilityPartner == AccountabilityPartnerTypeIdentifiers.NONE.value) {
                                // With no partner set, nothing is stored and only an error toast
                                // is shown. Any partner value that matches none of the three
                                // handled types falls to the generic error below.
                                toast.value =
                                    context.getString(R.string.protective_mode_not_set_error)
                            } else toast.value =
                                context.getString(R.string.something_wrong_try_again)
                        }
                    }

                    else -> {
                        // Any other action only writes a debug log, with no state change.
                        Timber.d("==>>")
                    }
                }
            }
    }
}
