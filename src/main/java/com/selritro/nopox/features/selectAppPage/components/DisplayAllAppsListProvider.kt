/*
 * Wraps a second async list state as a function; state is read at call time, so callers see the
 * current list or null.
 */
package com.selritro.nopox.features.selectAppPage.components

import androidx.compose.runtime.State
import com.airbnb.mvrx.Async
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel

internal class DisplayAllAppsListProvider(
    private val displayAllAppsListDelegate: State<Async<List<DisplayAppsItemModel>>>
) : () -> List<DisplayAppsItemModel>? {
    override fun invoke(): List<DisplayAppsItemModel>? {
        // Yields null while the Async holds no value.
        return displayAllAppsListDelegate.value()
    }
}
