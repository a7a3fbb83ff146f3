/*
 * Routes each action from the custom keyword page to the blocker view model, to the add-keyword
 * and long-sentence page states, or to a toast message. Each call first looks up a settings item
 * in settingsPageItemList. The two setting-list actions use one identifier for that lookup and
 * every other action uses another. If no item matches, the call returns and nothing happens. Add
 * actions hand checkPremiumStatus a callback that opens the add page. Blocklist removals, and bulk
 * imports not typed as blocklist, are stored as pending partner requests that carry the keywords
 * serialized by GsonUtils. Which of these paths runs depends on currentAccountabilityPartner.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.GsonUtils
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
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
 * Implements a function type, so an instance can be passed wherever an (action, keyword list)
 * callback is expected. The State values are read on each call, so each call sees the current
 * lists and premium flag. currentAccountabilityPartner is a plain Long that is fixed when the
 * handler is built.
 */
class BlockerPageCustomKeywordHandler(
    private val showCustomKeywordPage: MutableState<CustomKeywordIdentifiers>,
    private val activityViewModel: MainActivityViewModel,
    private val context: Context,
    private val toast: MutableState<String>,
    private val currentAccountabilityPartner: Long,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    private val settingsPageItemList: State<List<SettingPageItemModel>>,
    private val isPremiumActive: State<Boolean>,
    private val blockListKeywords: State<List<SelectedKeywordItemModel>>,
    private val showAddCustomKeywordPage: MutableState<Boolean>,
    private val whiteListKeywords: State<List<SelectedKeywordItemModel>>,
) : (CustomKeywordPageActionIdentifiers, List<SelectedKeywordItemModel>?) -> Unit {


    /**
     * list may be null. The add actions ignore it. The delete and import branches treat null as no
     * keywords: forEach is skipped, or an empty list is serialized.
     */
    override operator fun invoke(
        identifier: CustomKeywordPageActionIdentifiers,
        list: List<SelectedKeywordItemModel>?
    ) {

        // A val assigned once in either branch, which Kotlin's definite-assignment rule allows.
        val model: SettingPageItemModel
        if (identifier == CustomKeywordPageActionIdentifiers.SETTING_LIST_ADD || identifier == CustomKeywordPageActionIdentifiers.SETTING_LIST_DELETE) {
            val blockCurrentWorkingItem =
                settingsPageItemList.value.firstOrNull { it.identifier == SettingPageItemIdentifiers.BLOCK_SETTING_PAGE_BY_TITLE }
            if (blockCurrentWorkingItem == null) return
            // Setting-page actions work on the item's second keys, moved into the first slots
            model = blockCurrentWorkingItem.copy(
                valueStoreKeyFirst = blockCurrentWorkingItem.valueStoreKeySecond,
                requestStoreKeyFirst = blockCurrentWorkingItem.requestStoreKeySecond,
            )
        } else {
            val blockCurrentWorkingItem =
                settingsPageItemList.value.firstOrNull { it.identifier == SettingPageItemIdentifiers.BLOCKER_CUSTOM_KEYWORD_WEBSITE }
            // A missing custom-keyword item ends the call here, so even NONE does not reset
            // showCustomKeywordPage.
            if (blockCurrentWorkingItem == null) return
            model = blockCurrentWorkingItem
        }


        // As the branches use the item's keys, the first store keys serve the blocklist and the
        // second store keys serve the whitelist.
        when (identifier) {

            CustomKeywordPageActionIdentifiers.BLOCK_LIST_ADD -> {

                // Receives the current blocklist size alongside the premium flag. takeAction only
                // sets the flag that shows the add page, and checkPremiumStatus decides whether it
                // runs.
                checkPremiumStatus(
                    settingPageItemModel = model,
                    isPremium = isPremiumActive.value,
                    activityViewModel = activityViewModel,
                    customKeywordPageActionIdentifiers = identifier,
                    listSize = blockListKeywords.value.size,
                    context = context,
                    toast = toast,
                    takeAction = { showAddCustomKeywordPage.value = true }
                )
            }

            CustomKeywordPageActionIdentifiers.WHITE_LIST_ADD -> {

                // Same gate as the blocklist add, but it is given the whitelist size.
                checkPremiumStatus(
                    settingPageItemModel = model,
                    isPremium = isPremiumActive.value,
                    activityViewModel = activityViewModel,
                    customKeywordPageActionIdentifiers = identifier,
                    listSize = whiteListKeywords.value.size,
                    context = context,
                    toast = toast,
                    takeAction = { showAddCustomKeywordPage.value = true }
                )
            }

            CustomKeywordPageActionIdentifiers.WHITE_LIST_DELETE -> {

                // Whitelist removals act at once, with no partner request. Each keyword goes to
                // blockingEnableDisableAction on the second store key with ENABLE. A null list
                // makes no calls.
                list?.forEach { kw ->
                    blockerPageViewModel.blockingEnableDisableAction(
                        valueStoreKeyFirst = model.valueStoreKeySecond,
                        keyword = kw.keyword,
                        requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE
                    )
                }
            }

            CustomKeywordPageActionIdentifiers.BLOCK_LIST_DELETE -> {

                // Serialized once into the string that travels as customMessage. A null list is
                // serialized as an empty list, and the request below is still stored.
                val keywordsAsString = GsonUtils.createStringFromDataObject(list?.map { it.keyword } ?: listOf<String>())
                // Blocklist removals are never applied here; they only become a PENDING request.
                // TIME_DELAY and REAL_FRIEND share one path and LONG_SENTENCE has its own. NONE
                // and any other value only set a toast.
                if (
                    currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value ||
                    currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value
                ) {

                    // Finds the request type whose value equals the item's requestStoreKeyFirst.
                    // With no match, null is passed on to storeNewPendingRequest.
                    val requestIdentifier =
                        PartnerPendingRequestIdentifier.values().firstOrNull { it.value == model.requestStoreKeyFirst }
                    blockerPageViewModel.storeNewPendingRequest(
                        requestIdentifier = requestIdentifier,
                        itemKey = model.valueStoreKeyFirst,
                        valueStoreKey = model.valueStoreKeyFirst,
                        approvalType = PartnerApprovalTypeIdentifier.PENDING.value,
                        customMessage = keywordsAsString,
                    )
                    // Closes the custom keyword page once the request is stored.
                    showCustomKeywordPage.value = CustomKeywordIdentifiers.NONE

                } else if (currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value) {

                    val requestIdentifier =
                        PartnerPendingRequestIdentifier.values().firstOrNull { it.value == model.requestStoreKeyFirst }
                    blockerPageViewModel.storeNewPendingRequest(
                        requestIdentifier = requestIdentifier,
                        itemKey = model.valueStoreKeyFirst,
                        valueStoreKey = model.valueStoreKeyFirst,
                        approvalType = PartnerApprovalTypeIdentifier.PENDING.value,
                        customMessage = keywordsAsString,
                    )
                    // Instead of closing the page, opens the long-sentence page with the item and
                    // the same serialized keywords that the stored request holds.
                    showTypeLongSentencePage.value = model.copy(
                        customMessage = keywordsAsString,
                    )

                } else if (currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.NONE.value) {
                    // With no protective mode chosen, nothing is stored and the page stays open.
                    toast.value = context.getString(R.string.protective_mode_not_set_error)
                } else {
                    toast.value = context.getString(R.string.something_wrong_try_again)
                }
            }


            CustomKeywordPageActionIdentifiers.BULK_IMPORT -> {

                // Gated with the whitelist size. The import itself is the trailing lambda, which
                // runs only if checkPremiumStatus invokes it.
                checkPremiumStatus(
                    settingPageItemModel = model,
                    isPremium = isPremiumActive.value,
                    activityViewModel = activityViewModel,
                    customKeywordPageActionIdentifiers = identifier,
                    listSize = whiteListKeywords.value.size,
                    context = context,
                    toast = toast
                ) {

                    // The whole import is classified by its first item's selectedType. "BLOCKLIST"
                    // enables every keyword at once on the first key. Any other value, and a null
                    // or empty list, takes the pending-request path for the second key.
                    val type = list?.firstOrNull()?.selectedType
                    if (type == "BLOCKLIST") {

                        // runCatching discards any exception, so keywords after a failing call are
                        // skipped and no error is reported.
                        runCatching {

                            list?.forEach { kw ->
                                blockerPageViewModel.blockingEnableDisableAction(
                                    valueStoreKeyFirst = model.valueStoreKeyFirst,
                                    keyword = kw.keyword,
                                    requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE
                                )
                            }
                        }
                    } else {


                        val keywordsAsString = GsonUtils.createStringFromDataObject(list?.map { it.keyword } ?: listOf<String>())
                        if (
                            currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value ||
                            currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value
                        ) {

                            // Unlike the blocklist removal, this path reads requestStoreKeySecond
                            // and valueStoreKeySecond.
                            val requestIdentifier =
                                PartnerPendingRequestIdentifier.values().firstOrNull { it.value == model.requestStoreKeySecond }
                            blockerPageViewModel.storeNewPendingRequest(
                                requestIdentifier = requestIdentifier,
                                itemKey = model.valueStoreKeySecond,
                                valueStoreKey = model.valueStoreKeySecond,
                                approvalType = PartnerApprovalTypeIdentifier.PENDING.value,
                                customMessage = keywordsAsString,
                            )
                            showCustomKeywordPage.value = CustomKeywordIdentifiers.NONE

                        } else if (currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value) {

                            val requestIdentifier =
                                PartnerPendingRequestIdentifier.values().firstOrNull { it.value == model.requestStoreKeySecond }
                            blockerPageViewModel.storeNewPendingRequest(
                                requestIdentifier = requestIdentifier,
                                itemKey = model.valueStoreKeySecond,
                                valueStoreKey = model.valueStoreKeySecond,
                                approvalType = PartnerApprovalTypeIdentifier.PENDING.value,
                                customMessage = keywordsAsString,
                            )
                            // Moves the second keys into the first slots, so the long-sentence
                            // page gets the same keys that the stored request used.
                            showTypeLongSentencePage.value = model.copy(
                                customMessage = keywordsAsString,
                                valueStoreKeyFirst = model.valueStoreKeySecond,
                                requestStoreKeyFirst = model.requestStoreKeySecond,
                            )

                        } else if (currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.NONE.value) {
                            toast.value = context.getString(R.string.protective_mode_not_set_error)
                        } else {
                            toast.value = context.getString(R.string.something_wrong_try_again)
                        }
                    }
                }
            }


            // Only closes the custom keyword page.
            CustomKeywordPageActionIdentifiers.NONE -> {
                showCustomKeywordPage.value = CustomKeywordIdentifiers.NONE
            }


            else -> {
                // Identifiers without a branch above only write a debug log.
                Timber.d("==>>")
            }
        }
    }
}
