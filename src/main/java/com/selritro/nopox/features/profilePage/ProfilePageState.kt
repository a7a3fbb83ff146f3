/*
 * Immutable UI state for the profile page: the displayed item list, starting empty.
 */
package com.selritro.nopox.features.profilePage

import com.airbnb.mvrx.MavericksState
import com.selritro.nopox.features.profilePage.data.ProfilePageItemModel

data class ProfilePageState(val profilePageItemList: List<ProfilePageItemModel> = emptyList()) :
    MavericksState
