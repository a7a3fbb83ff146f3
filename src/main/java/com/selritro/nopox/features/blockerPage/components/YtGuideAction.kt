/*
 * A callback that sends a yt_guide_ label built from the item's identifier in lowercase, then
 * calls requestYtGuideAddWidget with the activity, context and toast state captured at
 * construction.
 */
package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import android.content.Context

import androidx.compose.runtime.MutableState

import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.data.StopMePageItemModel

internal class YtGuideAction(
    private val stopMePageItemModel: StopMePageItemModel,
    private val activity: Activity,
    private val context: Context,
    private val toast: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        AmplitudeEventsUtil.amplitudeEventFocusModePage(
            "yt_guide_" + stopMePageItemModel.identifier.name.lowercase()
        )
        // The label is sent before this call, so it goes out whatever the widget request then
        // does.
        requestYtGuideAddWidget(activity, context, toast)
    }
}
