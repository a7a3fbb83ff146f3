/*
 * Handles the send-report tap by checking the card's switch first. When the switch is on, it calls
 * the view model's report-email function and then sets a sent message on the toast state. When it
 * is off, it only sets an error toast.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.selritro.nopox.R
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel

class SendReportEmailAction(
    private val settingPageItemModel: SettingPageItemModel,
    private val blockerPageViewModel: BlockerPageViewModel,
    private val toast: MutableState<String>,
    private val context: Context
) : Function0<Unit> {
    override fun invoke() {
        if (settingPageItemModel.switchStatus) {
            blockerPageViewModel.callSendReportEmailFunction()
            toast.value = context.getString(R.string.report_email_sent_message)
        } else {
            toast.value = context.getString(R.string.send_report_now_switch_error)
        }
    }
}
