/*
 * Callable data class holding the scope, dialog state and view model, so the title bar's back
 * action can log a "back" event and then call dismissDialog with its default cancel approval type.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState

import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel

import kotlinx.coroutines.CoroutineScope

data class BackDismissAction(
    private val coroutineScope: CoroutineScope,
    private val showDialog: MutableState<SettingPageItemModel>,
    private val blockerPageViewModel: BlockerPageViewModel
) : () -> Unit {
    override fun invoke() {
        AmplitudeEventsUtil.amplitudeEventLongSentenceSubmitPage("back")
        dismissDialog(coroutineScope, showDialog, blockerPageViewModel)
    }
}
