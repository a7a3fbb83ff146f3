/*
 * Closes the dialog on a back click: each call first passes the tag "back" to AmplitudeEventsUtil,
 * then sets showDialog to false.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.runtime.MutableState

import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil

internal class BackClickAction(
    private val showDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        AmplitudeEventsUtil.amplitudeEventAddCustomKeywordPage("back")
        showDialog.value = false
    }
}
