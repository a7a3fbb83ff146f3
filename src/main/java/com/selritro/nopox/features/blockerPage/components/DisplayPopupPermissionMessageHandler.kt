/*
 * Handles the result message of the display popup permission flow. A message equal to the
 * localized success string calls setStateHasDisplayPopupPermission on the view model.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState
import com.selritro.nopox.R
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import splitties.init.appCtx

class DisplayPopupPermissionMessageHandler(
    private val blockerPageViewModel: BlockerPageViewModel,
    private val toast: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(message: String) {
        // Handle the result, for example, show a toast or update UI
        if (message == appCtx.getString(R.string.success)) {
            blockerPageViewModel.setStateHasDisplayPopupPermission()
        } else {
            // Any other message, even an empty one, is written to the toast state.
            toast.value = message
        }
    }
}
