/*
 * Mavericks state for the select-app screen, holding three asynchronous app lists.
 */
package com.selritro.nopox.features.selectAppPage

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.Uninitialized
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel

/**
 * Each list's Async starts Uninitialized and tracks its own loading, success or failure,
 * separately from the other two lists.
 */
data class SelectAppPageState(
    val searchList: Async<List<DisplayAppsItemModel>> = Uninitialized,
    val displayAllAppsList: Async<List<DisplayAppsItemModel>> = Uninitialized,
    val allAppsList: Async<List<DisplayAppsItemModel>> = Uninitialized,
) : MavericksState
