/*
 * Closes a drop-down menu by setting its shared expanded flag to false.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState

internal class DropDownCollapseAction(private val expanded: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        expanded.value = false
    }
}
