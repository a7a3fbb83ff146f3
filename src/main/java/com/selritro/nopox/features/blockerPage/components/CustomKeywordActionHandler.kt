/*
 * Handles actions from the custom keyword page by picking the matching settings entry and passing
 * it to checkPremiumStatus, along with the premium flag and the current whitelist size. The
 * handler is itself a function of the action identifier, so it can be passed to UI code as a
 * callback. It reads its Compose states inside invoke, so each call sees their latest values.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordPageActionIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import timber.log.Timber

internal class CustomKeywordActionHandler(
    private val activityViewModel: MainActivityViewModel,
    private val context: Context,
    private val toast: MutableState<String>,
    private val settingsPageItemList: State<List<SettingPageItemModel>>,
    private val isPremiumActive: State<Boolean>,
    private val whiteListKeywords: State<List<SelectedKeywordItemModel>>
) : (
    CustomKeywordPageActionIdentifiers
) -> Unit {

    override fun invoke(
        identifier: CustomKeywordPageActionIdentifiers
    ) {
        // List add and delete actions map to the title setting, and every other identifier maps to
        // the custom keyword website setting. If the needed entry is missing from the list, invoke
        // returns without calling checkPremiumStatus.
        val settingPageItemModel =
            if (identifier == CustomKeywordPageActionIdentifiers.SETTING_LIST_ADD ||
                identifier == CustomKeywordPageActionIdentifiers.SETTING_LIST_DELETE
            ) {
                // The title setting is used through its second value and request keys
                settingsPageItemList.value.find {
                    it.identifier == SettingPageItemIdentifiers.BLOCK_SETTING_PAGE_BY_TITLE
                }?.let {
                    // copy leaves the item in settingsPageItemList unchanged. Only this local
                    // model has its first keys replaced by the second ones, so code reading
                    // valueStoreKeyFirst gets the title setting's second key.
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
        // The takeAction callback only writes a debug log, so any effect of this call comes from
        // checkPremiumStatus itself.
        checkPremiumStatus(
            settingPageItemModel = settingPageItemModel,
            isPremium = isPremiumActive.value,
            activityViewModel = activityViewModel,
            customKeywordPageActionIdentifiers = identifier,
            listSize = whiteListKeywords.value.size,
            context = context,
            toast = toast,
            takeAction = {
                Timber.d("==>>")
            }
        )
    }

}
