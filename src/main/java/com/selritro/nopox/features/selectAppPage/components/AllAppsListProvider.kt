/*
 * Adapts a Compose state holding an async list into a no-argument function that reads the list
 * only when the function is called.
 */
package com.selritro.nopox.features.selectAppPage.components

import androidx.compose.runtime.State
import com.airbnb.mvrx.Async
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel

internal class AllAppsListProvider(
    private val allAppsListDelegate: State<Async<List<DisplayAppsItemModel>>>,
) : () -> List<DisplayAppsItemModel>? {
    override fun invoke(): List<DisplayAppsItemModel>? {
        // Invoking the Async gives its value when it holds one, else null.
        return allAppsListDelegate.value()
    }
}
