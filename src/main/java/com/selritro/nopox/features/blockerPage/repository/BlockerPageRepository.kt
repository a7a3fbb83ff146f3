package com.selritro.nopox.features.blockerPage.repository

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.TimeConversionUtils
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.database.stopMeDuration.StopMeDurationItemModel
import com.selritro.nopox.features.blockerPage.data.DetectAppActionItemModel
import com.selritro.nopox.features.blockerPage.data.KeepNopoXAlivePageItemModel
import com.selritro.nopox.features.blockerPage.data.StopMeSchedulePageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.KeepNopoxAlivePageItemIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.StopMeSchedulePageItemIdentifiers
import splitties.init.appCtx

class BlockerPageRepository() {

    /**
     * Builds the four schedule rows in list order, each carrying the same scheduleItem. When
     * scheduleItem is null, start and end times fall back to 0 millis and the duration to 0, so
     * every row still gets a value.
     */
    suspend fun addStopMeSchedulePageItemList(
        scheduleItem: StopMeDurationItemModel?
    ): List<StopMeSchedulePageItemModel> {

        // These resource strings use the literal "123" as a placeholder. replace swaps every
        // occurrence, and a translation without "123" comes out unchanged. The end-time row uses
        // scheduleItem.endTime as stored; it is not computed here from start time plus duration.
        val returnList = arrayListOf(
            StopMeSchedulePageItemModel(
                title = appCtx.getString(R.string.choose_days),
                viewType = 0,
                showRadioButton = true,
                identifier = StopMeSchedulePageItemIdentifiers.CHOOSE_DAYS,
                scheduleItem = scheduleItem
            ),
            StopMeSchedulePageItemModel(
                title = appCtx.getString(R.string.choose_start_time),
                viewType = 0,
                showRadioButton = true,
                identifier = StopMeSchedulePageItemIdentifiers.CHOOSE_START_TIME,
                startTime = TimeConversionUtils.convertMillisToHhMmAFormat(
                    scheduleItem?.startTime ?: 0
                ),
                scheduleItem = scheduleItem
            ),
            StopMeSchedulePageItemModel(
                title = appCtx.getString(R.string.choose_duration),
                viewType = 0,
                showRadioButton = true,
                identifier = StopMeSchedulePageItemIdentifiers.CHOOSE_DURATION,
                numberOfMinutes = appCtx.getString(R.string.minutes).replace(
                    "123",
                    (scheduleItem?.duration ?: 0).toString()
                ),
                scheduleItem = scheduleItem
            ),
            StopMeSchedulePageItemModel(
                title = appCtx.getString(R.string.calculated_end_time),
                viewType = 0,
                showRadioButton = true,
                identifier = StopMeSchedulePageItemIdentifiers.CALCULATED_END_TIME,
                endTime = TimeConversionUtils.convertMillisToHhMmAFormat(
                    scheduleItem?.endTime ?: 0
                ),
                scheduleItem = scheduleItem
            )

        )
        return returnList
    }

    /**
     * One row per selected-app list. Each title is add_in_tag with "123" replaced by that list's
     * card title, and is paired with the matching SelectedAppListIdentifier.
     */
    suspend fun detectAppActionPageItemList(): List<DetectAppActionItemModel> {
        return arrayListOf(
            DetectAppActionItemModel(
                title = appCtx.getString(R.string.add_in_tag).replace(
                    "123",
                    appCtx.getString(R.string.blocklist_app_card_title)
                ),
                identifier = SelectedAppListIdentifier.BLOCK_APPS
            ),
            DetectAppActionItemModel(
                title = appCtx.getString(R.string.add_in_tag).replace(
                    "123",
                    appCtx.getString(R.string.white_list_stop_me_card_title)
                ),
                identifier = SelectedAppListIdentifier.WHITELIST_STOP_ME_APPS
            ),
            DetectAppActionItemModel(
                title = appCtx.getString(R.string.add_in_tag).replace(
                    "123",
                    appCtx.getString(R.string.vpn_whitelist_app_card_title)
                ),
                identifier = SelectedAppListIdentifier.VPN_WHITELIST_APPS
            )

        )
    }

    /**
     * Step numbers are plain text appended after the localized "step" word, so reordering or
     * removing rows means renumbering the headings by hand.
     */
    suspend fun keepNopoXAlivePageItemList(): List<KeepNopoXAlivePageItemModel> {
        return arrayListOf(
            KeepNopoXAlivePageItemModel(
                heading = appCtx.getString(R.string.step) + " 1",
                message = appCtx.getString(R.string.keep_nopox_alive_service_message),
                identifier = KeepNopoxAlivePageItemIdentifiers.RESTART_ACCESSIBILITY_SERVICE
            ),
            KeepNopoXAlivePageItemModel(
                heading = appCtx.getString(R.string.step) + " 2",
                message = appCtx.getString(R.string.keep_nopox_alive_battery_message),
                identifier = KeepNopoxAlivePageItemIdentifiers.BATTERY_OPTIMIZATION
            ),
            KeepNopoXAlivePageItemModel(
                heading = appCtx.getString(R.string.step) + " 3",
                message = appCtx.getString(R.string.keep_nopox_alive_autostart_message),
                identifier = KeepNopoxAlivePageItemIdentifiers.AUTO_START
            ),
            KeepNopoXAlivePageItemModel(
                heading = appCtx.getString(R.string.step) + " 4",
                message = appCtx.getString(R.string.keep_nopox_alive_lock_recent_message),
                identifier = KeepNopoxAlivePageItemIdentifiers.LOCK_APP_IN_RECENT
            ),
            KeepNopoXAlivePageItemModel(
                heading = appCtx.getString(R.string.step) + " 5",
                message = appCtx.getString(R.string.keep_nopox_alive_artical_message),
                identifier = KeepNopoxAlivePageItemIdentifiers.OTHER
            ),
            KeepNopoXAlivePageItemModel(
                heading = appCtx.getString(R.string.step) + " 6",
                message = appCtx.getString(R.string.battery_level_maintain_message),
                identifier = KeepNopoxAlivePageItemIdentifiers.BATTERY_LEVEL
            ),
        )
    }

}
