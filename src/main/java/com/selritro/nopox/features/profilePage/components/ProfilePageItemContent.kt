/*
 * Draws one row of a lazy list of profile items. The class holds the item list together with every
 * shared state and view model. When it is invoked with an index, it casts that entry and hands it,
 * with all held values, to ProfilePageItemView. The MutableState fields belong to the caller, so
 * any change a row makes to them is seen by the screen that owns them.
 */
package com.selritro.nopox.features.profilePage.components

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.UriHandler

import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.profilePage.ProfilePageViewModel
import com.selritro.nopox.features.profilePage.data.ProfilePageItemModel

class ProfilePageItemContent(
    val items: List<Any?>,
    val showSignOutAlert: MutableState<Boolean>,
    val showPremiumFeaturePage: MutableState<Boolean>,
    val activityViewModel: MainActivityViewModel,
    val context: Context,
    val uriHandler: UriHandler,
    val profilePageViewModel: ProfilePageViewModel,
    val blockerPageViewModel: BlockerPageViewModel,
    val toast: MutableState<String>,
    val showDeleteAccountAlert: MutableState<Boolean>,
    val needToShowProgressBar: MutableState<Boolean>
) {
    /**
     * Only index picks the item. An index outside items throws, and an entry that is not a
     * ProfilePageItemModel, null included, fails the cast with ClassCastException.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        ProfilePageItemView(
            profilePageItemModel = items[index] as ProfilePageItemModel,
            showSignOutAlert = showSignOutAlert,
            showPremiumFeaturePage = showPremiumFeaturePage,

            activityViewModel = activityViewModel,
            context = context,
            uriHandler = uriHandler,
            profilePageViewModel = profilePageViewModel,
            blockerPageViewModel = blockerPageViewModel,
            toast = toast,
            showDeleteAccountAlert = showDeleteAccountAlert,
            needToShowProgressBar = needToShowProgressBar,
        )
    }
}
