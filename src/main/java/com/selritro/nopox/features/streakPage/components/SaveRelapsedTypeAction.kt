/*
 * Save action for the relapse dialog. It settles the relapse time, checks the time and type
 * selections in a fixed order, and on the first failure sets a localized error message in toast
 * and leaves the dialog open. Only when every check passes does it log an analytics event, insert
 * the streak data through the view model and pass showDialog to dismissDialog.
 */
package com.selritro.nopox.features.streakPage.components

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.streakPage.StreakPageViewModel
import com.selritro.nopox.features.streakPage.data.RelapsedTypePageItemModel
import com.selritro.nopox.features.streakPage.identifiers.RelapsedTypePageItemIdentifiers

import org.joda.time.DateTime

class SaveRelapsedTypeAction(
    private val enteredRelapsedTime: MutableState<Long>,
    private val selectedRelapsedTime: MutableState<RelapsedTypePageItemModel>,
    private val toast: MutableState<String>,
    private val context: Context,
    private val selectedRelapsedType: MutableState<RelapsedTypePageItemModel>,
    private val enteredRelapsedType: MutableState<TextFieldValue>,
    private val streakPageViewModel: StreakPageViewModel,
    private val showDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        var relapsedTime: Long = enteredRelapsedTime.value

        // Choosing "just now" replaces any entered time with the current time. A later zero check
        // therefore cannot fail for that choice.
        if (selectedRelapsedTime.value.identifier == RelapsedTypePageItemIdentifiers.RELAPSED_TIME_JUST_NOW) {
            relapsedTime = DateTime.now().millis
        }

        // Zero means no time was entered. It is an error only when the "before" option is
        // selected.
        if (relapsedTime == 0L && selectedRelapsedTime.value.identifier == RelapsedTypePageItemIdentifiers.RELAPSED_TIME_BEFORE) {
            toast.value = context.getString(R.string.relapsed_before_date_time_error)
        } else {
            // An empty title is treated as no relapse type having been selected.
            if(selectedRelapsedType.value.title.isEmpty()) {
                toast.value = context.getString(R.string.relapsed_type_select_error)
            } else {
                // The "other" type also needs free text.
                if (selectedRelapsedType.value.identifier == RelapsedTypePageItemIdentifiers.RELAPSED_TYPE_OTHER && enteredRelapsedType.value.text.isEmpty()) {
                    toast.value = context.getString(R.string.relapsed_type_other_enter_error)
                } else {
                    // The enum name is lowercased. For example, RELAPSED_TYPE_OTHER logs
                    // "relapsed_with_type_relapsed_type_other" and is stored as
                    // "relapsed_type_other".
                    AmplitudeEventsUtil.amplitudeEventRelapsedTypePage("relapsed_with_type_${selectedRelapsedType.value.identifier.name.lowercase()}")
                    // The first parameter keeps its default value
                    streakPageViewModel.insertStreakData(
                        endTime = relapsedTime,
                        relapsedType = selectedRelapsedType.value.identifier.name.lowercase(),
                        relapsedTypeOther = enteredRelapsedType.value.text
                    )
                    // Reached only after the insert call, so a failed check keeps the dialog open
                    // and shows the toast instead.
                    dismissDialog(showDialog)
                }
            }
        }
    }
}
