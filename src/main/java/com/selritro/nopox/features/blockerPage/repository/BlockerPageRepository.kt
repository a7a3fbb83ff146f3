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
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.pendingRequests.PendingRequestValues
import com.selritro.nopox.database.selectedApps.SelectedAppsListValues
import com.selritro.nopox.database.stopMeDuration.StopMeDurationListValues
import com.selritro.nopox.database.stopMeSessionCount.StopMeSessionCountValues
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsItemModel
import com.selritro.nopox.features.blockerPage.data.StopMePageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.StopMePageItemIdentifiers

/**
 * Assembles the item lists for the blocker page from stored values and string resources.
 */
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



    /**
     * Builds the blocker page as one flat list whose order is the order of the sections. Section
     * headers come before their cards. The instant and schedule cards are followed by their custom
     * and schedule-more cards.
     */
    suspend fun stopMePageItemList(): List<StopMePageItemModel> {
        val itemList = mutableListOf<StopMePageItemModel>()

        // The size of allInstantDuration sets the position flags of each instant card. With one
        // duration, every flag stays false. With two, index 0 is first and index 1 is last. With
        // three, the cards are first, middle and last in that order.
        val allInstantDuration = StopMeDurationListValues.getAllInstantDuration()
        val allScheduleDuration = StopMeDurationListValues.getAllScheduleDuration()

        // The count goes through toInt() before being turned to text, so the card shows a whole
        // number.
        itemList.add(
            StopMePageItemModel(
                sectionTitle = appCtx.getString(R.string.stop_me_session_count_card_title),
                sectionItemText = appCtx.getString(R.string.stop_me_session_count_card_info),
                itemType = StopMePageItemIdentifiers.SESSION_COUNT,
                isCardView = true,
                displayItemText = StopMeSessionCountValues.getCount().toInt().toString()
            )
        )

        itemList.add(
            StopMePageItemModel(
                sectionTitle = appCtx.getString(R.string.instant_blocking),
                itemType = StopMePageItemIdentifiers.SECTION_INSTANT,
                isCardView = true
            )
        )

        // "123" in the string resources is the placeholder for the duration value
        allInstantDuration.forEachIndexed { index, item ->
            itemList.add(
                StopMePageItemModel(
                    sectionTitle = appCtx.getString(R.string.minutes)
                        .replace("123", item.duration.toString()),
                    sectionItemText = appCtx.getString(R.string.stop_me_duration_card_info)
                        .replace("123", item.duration.toString()),
                    itemType = StopMePageItemIdentifiers.INSTANT_ITEMS,
                    isCardView = true,
                    isFirstItem = allInstantDuration.size > 1 && index == 0,
                    isMiddleItem = allInstantDuration.size > 2 && index != 0 && index != allInstantDuration.size - 1,
                    isLastItem = allInstantDuration.size > 1 && index == allInstantDuration.size - 1,
                    stopMeDurationItem = item
                )
            )
        }

        // The custom card always follows the fixed instant durations, even when there are none.
        itemList.add(
            StopMePageItemModel(
                sectionTitle = appCtx.getString(R.string.custom),
                sectionItemText = appCtx.getString(R.string.stop_me_duration_custom_card_info),
                itemType = StopMePageItemIdentifiers.INSTANT_CUSTOM,
                isCardView = true
            )
        )

        itemList.add(
            StopMePageItemModel(
                sectionTitle = appCtx.getString(R.string.schedule_blocking),
                itemType = StopMePageItemIdentifiers.SECTION_SCHEDULE,
                isCardView = true
            )
        )

        // Schedule cards carry only their duration item, with no title text and no position flags,
        // so the index is not used.
        allScheduleDuration.forEachIndexed { _, item ->
            itemList.add(
                StopMePageItemModel(
                    itemType = StopMePageItemIdentifiers.SCHEDULE_ITEMS,
                    isCardView = true,
                    stopMeDurationItem = item
                )
            )
        }

        itemList.add(
            StopMePageItemModel(
                sectionTitle = appCtx.getString(R.string.schedule_more),
                sectionItemText = appCtx.getString(R.string.stop_me_duration_schedule_more_card_info),
                itemType = StopMePageItemIdentifiers.SCHEDULE_MORE,
                isCardView = true
            )
        )


        itemList.add(
            StopMePageItemModel(
                sectionTitle = appCtx.getString(R.string.whitelist_apps),
                itemType = StopMePageItemIdentifiers.SECTION_WHITELIST_APPS,
                isCardView = true
            )
        )

        // This single whitelist card carries both the apps shown as whitelisted and any pending
        // partner request to add apps, so one card covers both states.
        itemList.add(
            StopMePageItemModel(
                sectionTitle = appCtx.getString(R.string.white_list_stop_me_card_title),
                sectionItemText = appCtx.getString(R.string.white_list_stop_me_card_info),
                itemIcon = 0,
                isCardView = true,
                itemType = StopMePageItemIdentifiers.WHITELIST_ITEMS,
                whitelistAppList = SelectedAppsListValues.getDisplayWhitelistStopMeApps(),
                pendingRequestValuesItem = PendingRequestValues.getPendingRequestItem(
                    pendingRequestIdentifier = PartnerPendingRequestIdentifier.ADD_WHITELIST_STOP_ME_APPS
                ),
            )
        )


        itemList.add(
            StopMePageItemModel(
                sectionTitle = appCtx.getString(R.string.stop_me_widget),
                itemType = StopMePageItemIdentifiers.SECTION_WIDGET,
                isCardView = true
            )
        )

        // Unlike the other cards, this one sets isShowNextIcon to false.
        itemList.add(
            StopMePageItemModel(
                sectionTitle = appCtx.getString(R.string.stop_me_widget_card_title),
                sectionItemText = appCtx.getString(R.string.stop_me_widget_card_message),
                itemType = StopMePageItemIdentifiers.WIDGET_ITEMS,
                isCardView = true,
                isShowNextIcon = false
            )
        )

        // Returns a new mutable list on each call, so callers do not share state between calls.
        return itemList
    }


    /**
     * Each entry pairs a primary and a secondary resolver address. A new read-only list is built
     * on every call, in this fixed order.
     */
    suspend fun vpnCustomDnsDefaultItemList() = listOf(
        VpnCustomDnsItemModel(
            key = "OpenDNS Family Shield",
            firstDns = "208.67.222.123",
            secondDns = "208.67.220.123",
        ),
        VpnCustomDnsItemModel(
            key = "Neustar Family Secure",
            firstDns = "156.154.70.3",
            secondDns = "156.154.71.3",
        ),

        VpnCustomDnsItemModel(
            key = "Adguard Family Protection DNS",
            firstDns = "176.103.130.132",
            secondDns = "176.103.130.134",
        ),

        VpnCustomDnsItemModel(
            key = "SafeSurfer",
            firstDns = "104.197.28.121",
            secondDns = "104.155.237.225",
        ),

        VpnCustomDnsItemModel(
            key = "DNS For Family",
            firstDns = "94.130.180.225",
            secondDns = "78.47.64.161",
        ),

        VpnCustomDnsItemModel(
            key = "DNS Nawala",
            firstDns = "180.131.144.144",
            secondDns = "180.131.145.145",
        ),

        VpnCustomDnsItemModel(
            key = "Yandex Family DNS",
            firstDns = "77.88.8.7",
            secondDns = "77.88.8.3",
        ),

        VpnCustomDnsItemModel(
            key = "SafeDNS",
            firstDns = "195.46.39.39",
            secondDns = "195.46.39.40",
        ),


        VpnCustomDnsItemModel(
            key = "SentryDNS",
            firstDns = "152.160.81.10",
            secondDns = "70.90.33.94",
        ),


        VpnCustomDnsItemModel(
            key = "Norton ConnectSafe",
            firstDns = "198.153.192.50",
            secondDns = "198.153.194.50",
        )
    )
}
