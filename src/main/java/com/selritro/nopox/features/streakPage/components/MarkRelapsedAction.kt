/*
 * Click action that logs the "mark_relapsed" analytics event and then passes showDialog to
 * dismissDialog.
 */
package com.selritro.nopox.features.streakPage.components

import androidx.compose.runtime.MutableState

import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil

class MarkRelapsedAction(private val showDialog: MutableState<Boolean>) : () -> Unit {

    override fun invoke() {
        AmplitudeEventsUtil.amplitudeEventRelapsedTypePage("mark_relapsed")
        dismissDialog(showDialog)
    }
}
