/*
 * Applies a list of keywords returned from the custom keyword page, according to which list they
 * belong to. The setting entry is resolved first, the same way as in the action handler, and then
 * the list type decides the path. System and blocklist keywords are each enabled through
 * blockerPageViewModel.blockingEnableDisableAction. Whitelist keywords are serialized to JSON and
 * filed as one pending request, and what follows depends on the current accountability partner
 * type. The UI is steered only by writing to the page and toast states.
 */
package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.GsonUtils
import com.selritro.nopox.commons.utils.adDisplayUtils.GoogleAdMobUtil
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers
import timber.log.Timber

/**
 * currentAccountabilityPartner is a plain Long captured at construction, unlike the State fields.
 * A handler built before the partner changes therefore keeps the old value.
 */
internal class CustomKeywordResultHandler(
    private val activity: Activity,
    private val currentAccountabilityPartner: Long,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val showCustomKeywordPage: MutableState<CustomKeywordIdentifiers>,
    private val showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    private val toast: MutableState<String>,
    private val context: Context,
    private val settingsPageItemList: State<List<SettingPageItemModel>>,
    private val isPremiumActive: State<Boolean>,
    private val activityViewModel: MainActivityViewModel
) : (
    Pair<List<String>, CustomKeywordIdentifiers>
) -> Unit {

    override fun invoke(
        keywords: Pair<List<String>, CustomKeywordIdentifiers>
    ) {
        // SYSTEM_KEYWORD uses the title setting with its second keys moved into the first slots,
        // while BLOCKLIST, WHITELIST and NONE all use the custom keyword website entry. A missing
        // entry ends the call with no effect, even for NONE.
        val settingPageItemModel =
            if (keywords.second == CustomKeywordIdentifiers.SYSTEM_KEYWORD) {
                // The title setting is used through its second value and request keys
                settingsPageItemList.value.find {
                    it.identifier == SettingPageItemIdentifiers.BLOCK_SETTING_PAGE_BY_TITLE
                }?.let {
                    it.copy(
                        valueStoreKeyFirst = it.valueStoreKeySecond,
                        requestStoreKeyFirst = it.requestStoreKeySecond
                    )
                } ?: return
            } else {
                settingsPageItemList.value.find {
                    it.identifier == SettingPageItemIdentifiers.BLOCKER_CUSTOM_KEYWORD_WEBSITE
                } ?: return
            }
        when (keywords.second) {
            // Each keyword is enabled in its own call, so a list of three keywords gives three
            // calls with the same valueStoreKeyFirst, and an empty list gives none.
            CustomKeywordIdentifiers.SYSTEM_KEYWORD -> keywords.first.forEach { item ->
                blockerPageViewModel.blockingEnableDisableAction(
                    valueStoreKeyFirst = settingPageItemModel.valueStoreKeyFirst,
                    keyword = item,
                    requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE
                )
            }
            CustomKeywordIdentifiers.BLOCKLIST -> {
                keywords.first.forEach { item ->
                    blockerPageViewModel.blockingEnableDisableAction(
                        valueStoreKeyFirst = settingPageItemModel.valueStoreKeyFirst,
                        keyword = item,
                        requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE
                    )
                }
                // The ad is requested only when premium is off, after every keyword has been
                // passed on. The lambda given to showInterstitialAdKeyword asks activityViewModel
                // to show the premium page for the NO_ADS feature.
                if (isPremiumActive.value.not()) {
                    GoogleAdMobUtil.showInterstitialAdKeyword(activity) {
                        activityViewModel.setStateIsShowPremiumPage(
                            true,
                            PremiumFeatureIdentifiers.NO_ADS
                        )
                    }
                }
            }
            CustomKeywordIdentifiers.WHITELIST -> {
                // The whole keyword list becomes one JSON string used as the request's custom
                // message, so whitelist keywords are filed together rather than one by one.
                val keywordJson = GsonUtils.createStringFromDataObject(keywords.first)
                // The partner type is matched against the enum entries' value fields. Any number
                // outside the four listed types falls through to the generic error toast.
                when (currentAccountabilityPartner) {
                    AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value, AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value -> {
                        // The request identifier is found by matching requestStoreKeySecond
                        // against each PartnerPendingRequestIdentifier value, and null is passed
                        // if none matches. The second value key serves as both the item key and
                        // the value store key.
                        blockerPageViewModel.storeNewPendingRequest(
                            requestIdentifier = PartnerPendingRequestIdentifier.values().find { it.value == settingPageItemModel.requestStoreKeySecond },
                            itemKey = settingPageItemModel.valueStoreKeySecond,
                            valueStoreKey = settingPageItemModel.valueStoreKeySecond,
                            approvalType = PartnerApprovalTypeIdentifier.PENDING.value,
                            customMessage = keywordJson
                        )
                        // For these two partner types, the keyword page is closed right after the
                        // request is stored.
                        showCustomKeywordPage.value = CustomKeywordIdentifiers.NONE
                    }
                    // Long sentence mode stores the same pending request, but it leaves the
                    // keyword page state untouched and opens the long sentence page instead.
                    AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value -> {
                        blockerPageViewModel.storeNewPendingRequest(
                            requestIdentifier = PartnerPendingRequestIdentifier.values().find { it.value == settingPageItemModel.requestStoreKeySecond },
                            itemKey = settingPageItemModel.valueStoreKeySecond,
                            valueStoreKey = settingPageItemModel.valueStoreKeySecond,
                            approvalType = PartnerApprovalTypeIdentifier.PENDING.value,
                            customMessage = keywordJson
                        )
                        // The model given to that page carries the keyword JSON and has its second
                        // keys copied into the first slots, so that page sees the whitelist keys
                        // as its first ones.
                        showTypeLongSentencePage.value = settingPageItemModel.copy(
                            customMessage = keywordJson,
                            valueStoreKeyFirst = settingPageItemModel.valueStoreKeySecond,
                            requestStoreKeyFirst = settingPageItemModel.requestStoreKeySecond
                        )
                    }
                    // With no partner set, nothing is stored and only an error toast is shown.
                    AccountabilityPartnerTypeIdentifiers.NONE.value -> {
                        toast.value = context.getString(R.string.protective_mode_not_set_error)
                    }
                    else -> {
                        toast.value = context.getString(R.string.something_wrong_try_again)
                    }
                }
            }
            // NONE does nothing beyond a debug log, though the setting lookup above has already
            // run by this point.
            CustomKeywordIdentifiers.NONE -> Timber.d("==>>")
        }
    }

}
