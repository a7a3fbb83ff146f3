/*
 * Builds the item lists behind the blocker feature's pages (stop-me, its schedule, keep-alive
 * steps, app actions, default DNS pairs, settings and partner request history) from string
 * resources and the stored switches, app lists, keyword lists, durations and pending partner
 * requests. It also writes setting changes back to those stores. The settings list gives each card
 * the store keys it writes and the partner request that guards weakening it. addAction applies a
 * change directly to the switch, app list or keyword store that the key names.
 * applyApprovedRequest replays an approved request through addAction and then calls the
 * accessibility refresh. The repository keeps no state between calls, so every result reflects the
 * stores only as they were at that call.
 */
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
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsValues
import com.selritro.nopox.features.blockerPage.identifiers.VpnConnectionTypeIdentifiers
import com.selritro.nopox.features.blockerPage.data.StopMePageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.StopMePageItemIdentifiers
import com.selritro.nopox.commons.utils.GsonUtils
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.database.blockScreensCount.BlockScreenCountValues
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PendingRequestItemModel
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordIdentifier
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordListValues
import com.selritro.nopox.database.switchStatus.SwitchIdentifier
import com.selritro.nopox.database.switchStatus.SwitchStatusItemModel
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.blockerPage.data.DisplayPartedRequestHistoryItemModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.AppLockTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.DeviceBrandIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.features.blockerPage.utils.DeviceAdminUtils
import com.selritro.nopox.features.blockerPage.utils.VpnServiceUtils
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseAuthUtil
import com.selritro.nopox.features.blockerPage.utils.PartnerApproveRejectSignOut
import com.selritro.nopox.features.blockerPage.utils.updateAccessibilityBlockingValuesSuspend
import com.selritro.nopox.features.profilePage.identifiers.ProfilePageIdentifiers

/**
 * Holds no fields: each method builds its result from appCtx resources and the store reads it
 * makes when called, so two calls can return different lists if a store changed in between.
 */
class BlockerPageRepository() {

    /**
     * Always returns four rows, in this order: days, start time, duration and end time. Every row
     * has viewType 0 and a radio button, and each carries the same scheduleItem for the row's
     * handler. When scheduleItem is null, both times are formatted from 0 millis and the duration
     * text shows 0. For example, a duration of 30 gives the minutes string with "123" replaced by
     * "30".
     */
    suspend fun addStopMeSchedulePageItemList(
        scheduleItem: StopMeDurationItemModel?
    ): List<StopMeSchedulePageItemModel> {

        // The end time row formats scheduleItem.endTime as stored; it is not computed here from
        // start plus duration, so that row shows only what the schedule already holds.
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
     * Offers one action per app list that a detected app can join: block list, stop-me whitelist
     * and VPN whitelist. Each title is the add_in_tag string with "123" replaced by that list's
     * card title. The identifier is the SelectedAppListIdentifier itself, the same kind of value
     * addAction matches itemType against.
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
     * Six steps, titled by appending " 1" to " 6" to the step string. The numbers are written into
     * each entry, so adding or reordering steps means renumbering these titles by hand. The
     * identifier, not the title, tells each step's action apart.
     */
    suspend fun keepNopoXAlivePageItemList(): List<KeepNopoXAlivePageItemModel> {
        return arrayListOf(
            KeepNopoXAlivePageItemModel(
                title = appCtx.getString(R.string.step) + " 1",
                message = appCtx.getString(R.string.keep_nopox_alive_service_message),
                identifier = KeepNopoxAlivePageItemIdentifiers.RESTART_ACCESSIBILITY_SERVICE
            ),
            KeepNopoXAlivePageItemModel(
                title = appCtx.getString(R.string.step) + " 2",
                message = appCtx.getString(R.string.keep_nopox_alive_battery_message),
                identifier = KeepNopoxAlivePageItemIdentifiers.BATTERY_OPTIMIZATION
            ),
            KeepNopoXAlivePageItemModel(
                title = appCtx.getString(R.string.step) + " 3",
                message = appCtx.getString(R.string.keep_nopox_alive_autostart_message),
                identifier = KeepNopoxAlivePageItemIdentifiers.AUTO_START
            ),
            KeepNopoXAlivePageItemModel(
                title = appCtx.getString(R.string.step) + " 4",
                message = appCtx.getString(R.string.keep_nopox_alive_lock_recent_message),
                identifier = KeepNopoxAlivePageItemIdentifiers.LOCK_APP_IN_RECENT
            ),
            KeepNopoXAlivePageItemModel(
                title = appCtx.getString(R.string.step) + " 5",
                message = appCtx.getString(R.string.keep_nopox_alive_artical_message),
                identifier = KeepNopoxAlivePageItemIdentifiers.OTHER
            ),
            KeepNopoXAlivePageItemModel(
                title = appCtx.getString(R.string.step) + " 6",
                message = appCtx.getString(R.string.battery_level_maintain_message),
                identifier = KeepNopoxAlivePageItemIdentifiers.BATTERY_LEVEL
            ),
        )
    }



    /**
     * The stop-me page in order: the session count card, the instant section (one card per instant
     * duration, then the custom card), the schedule section (one card per schedule, then schedule
     * more), the whitelist section with its single card, and the widget section.
     */
    suspend fun stopMePageItemList(): List<StopMePageItemModel> {
        // A mutable list is needed because the number of duration cards depends on what is stored.
        val itemList = mutableListOf<StopMePageItemModel>()

        // Both duration lists are read once, before any card is built, so the size used for the
        // joint-card flags is the size of the list being iterated.
        val allInstantDuration = StopMeDurationListValues.getAllInstantDuration()
        val allScheduleDuration = StopMeDurationListValues.getAllScheduleDuration()

        // getCount() is cut to an Int before it becomes text, so the card always shows a whole
        // number.
        itemList.add(
            StopMePageItemModel(
                title = appCtx.getString(R.string.stop_me_session_count_card_title),
                message = appCtx.getString(R.string.stop_me_session_count_card_info),
                identifier = StopMePageItemIdentifiers.SESSION_COUNT,
                customMessage = StopMeSessionCountValues.getCount().toInt().toString()
            )
        )

        // Header rows carry only a title and an identifier. In the instant cards that follow, one
        // duration sets none of the joint flags. Two durations make index 0 top and index 1 end.
        // Four make index 0 top, 1 and 2 mid, and 3 end. Mid needs more than two items, so a pair
        // has no middle card.
        itemList.add(
            StopMePageItemModel(
                title = appCtx.getString(R.string.instant_blocking),
                identifier = StopMePageItemIdentifiers.SECTION_INSTANT,
            )
        )

        // "123" in the string resources is the placeholder for the duration value
        allInstantDuration.forEachIndexed { index, item ->
            itemList.add(
                StopMePageItemModel(
                    title = appCtx.getString(R.string.minutes)
                        .replace("123", item.duration.toString()),
                    message = appCtx.getString(R.string.stop_me_duration_card_info)
                        .replace("123", item.duration.toString()),
                    identifier = StopMePageItemIdentifiers.INSTANT_ITEMS,
                    isJointCardTop = allInstantDuration.size > 1 && index == 0,
                    isJointCardMid = allInstantDuration.size > 2 && index != 0 && index != allInstantDuration.size - 1,
                    isJointCardEnd = allInstantDuration.size > 1 && index == allInstantDuration.size - 1,
                    stopMeDurationItemModel = item
                )
            )
        }

        // The custom card always follows the instant durations, even when there are none, and
        // carries no duration model.
        itemList.add(
            StopMePageItemModel(
                title = appCtx.getString(R.string.custom),
                message = appCtx.getString(R.string.stop_me_duration_custom_card_info),
                identifier = StopMePageItemIdentifiers.INSTANT_CUSTOM,
            )
        )

        itemList.add(
            StopMePageItemModel(
                title = appCtx.getString(R.string.schedule_blocking),
                identifier = StopMePageItemIdentifiers.SECTION_SCHEDULE,
            )
        )

        // Schedule cards carry only the identifier and their duration model, with no title,
        // message or joint flags. The index is ignored, so order follows getAllScheduleDuration.
        allScheduleDuration.forEachIndexed { _, item ->
            itemList.add(
                StopMePageItemModel(
                    identifier = StopMePageItemIdentifiers.SCHEDULE_ITEMS,
                    stopMeDurationItemModel = item
                )
            )
        }

        // Always placed after the schedule cards, even when no schedule exists.
        itemList.add(
            StopMePageItemModel(
                title = appCtx.getString(R.string.schedule_more),
                message = appCtx.getString(R.string.stop_me_duration_schedule_more_card_info),
                identifier = StopMePageItemIdentifiers.SCHEDULE_MORE,
            )
        )


        itemList.add(
            StopMePageItemModel(
                title = appCtx.getString(R.string.whitelist_apps),
                identifier = StopMePageItemIdentifiers.SECTION_WHITELIST_APPS,
            )
        )

        // The whitelist card bundles the apps from getDisplayWhitelistStopMeApps with any pending
        // ADD_WHITELIST_STOP_ME_APPS request. The page can then show an open request next to the
        // list it would change.
        itemList.add(
            StopMePageItemModel(
                title = appCtx.getString(R.string.white_list_stop_me_card_title),
                message = appCtx.getString(R.string.white_list_stop_me_card_info),
                featureIcon = 0,
                identifier = StopMePageItemIdentifiers.WHITELIST_ITEMS,
                selectedAppsList = SelectedAppsListValues.getDisplayWhitelistStopMeApps(),
                pendingRequestItemModel = PendingRequestValues.getPendingRequestItem(
                    pendingRequestIdentifier = PartnerPendingRequestIdentifier.ADD_WHITELIST_STOP_ME_APPS
                ),
            )
        )


        // The widget section has no stored values; both the header and its card are fixed text.
        itemList.add(
            StopMePageItemModel(
                title = appCtx.getString(R.string.stop_me_widget),
                identifier = StopMePageItemIdentifiers.SECTION_WIDGET,
            )
        )

        itemList.add(
            StopMePageItemModel(
                title = appCtx.getString(R.string.stop_me_widget_card_title),
                message = appCtx.getString(R.string.stop_me_widget_card_message),
                identifier = StopMePageItemIdentifiers.WIDGET_ITEMS
            )
        )

        // Returned as the MutableList built above, seen by callers through the read-only List
        // type.
        return itemList
    }


    /**
     * A fresh list of default DNS pairs on each call. key is the name shown for the pair, firstDns
     * and secondDns the two servers, and every other model field keeps its default.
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

    /**
     * The blocker page as one flat list: each SECTION_ header comes just before its cards. Every
     * call reads the stored switches, lists, partner requests, premium state and permissions afresh.
     * Keys: valueStoreKeyFirst/Second name the switch, app list or keyword list a card writes;
     * requestStoreKeyFirst/Second the request a partner must approve to weaken it. The
     * SECTION_ACCOUNTABILITY_PARTNER header carries the partner type and SET_APP_LOCK the lock type
     * in numberValue, as the page reads them there.
     */
    suspend fun settingPageItemList(): List<SettingPageItemModel> {
        // The switch table is read once and keyed by type. If two rows share a type, associateBy
        // keeps the last one. Every helper below reads this map, so all switch-based cards come
        // from one snapshot. The premium flag and the countdown use their own getters instead.
        val switches = SwitchStatusValues.getAllData().associateBy { it.type }
        // Returns null when no row is stored for the identifier; the helpers below turn that into
        // defaults.
        fun row(identifier: SwitchIdentifier): SwitchStatusItemModel? = switches[identifier.value]
        // A missing row counts as 0, so an unset switch reads as off and as value 0.
        fun number(identifier: SwitchIdentifier): Long = row(identifier)?.status ?: 0L
        // Any nonzero status counts as on: status 2 gives true, status 0 or a missing row gives
        // false.
        fun isOn(identifier: SwitchIdentifier): Boolean = number(identifier) != 0L
        // A missing row gives an empty string. Several cards use isNotEmpty() on this text as
        // their switch state.
        fun text(identifier: SwitchIdentifier): String = row(identifier)?.message ?: ""
        // Reads the pending request for one identifier each time it is called. A card with two
        // request keys therefore makes two reads.
        suspend fun requests(identifier: PartnerPendingRequestIdentifier) =
            PendingRequestValues.getPendingRequestItem(identifier)

        // Premium is any nonzero number. Together with isSignedIn it decides the two premium rows
        // at the top.
        val isPremium = SwitchStatusValues.getIsPremiumActiveNumber() != 0L
        // The long-sentence, time-delay and real-friend cards all write the same
        // ACCOUNTABILITY_PARTNER key, each with its own type in numberValue. Each card is switched
        // on only when this stored value equals its type. The real-friend email is filled only
        // while real friend is the stored type.
        val partnerType = number(SwitchIdentifier.ACCOUNTABILITY_PARTNER)
        // Compared with AppLockTypeIdentifiers.OFF to set the lock card's switch and to show or
        // hide the touch ID and forgot-password rows.
        val appLockType = number(SwitchIdentifier.SET_APP_LOCK)
        // A null user or an empty uid both count as signed out, which shows the login row and the
        // premium login icon.
        val isSignedIn = !FirebaseInstanceUtil.firebaseUser()?.uid.isNullOrEmpty()
        // A stored 0 or a missing row becomes 24, while a stored 48 stays 48. The duration card's
        // switch still uses isOn on the raw value, so an unset duration shows 24 with its switch
        // off.
        val timeDelayDuration = number(SwitchIdentifier.TIME_DELAY_DURATION).takeIf { it != 0L } ?: 24L
        // Read through its own getter rather than the switch map. The countdown card shows this
        // value with its switch always on.
        val countDown = SwitchStatusValues.getBlockScreenCountDownTimeSetStatus()

        // A plain on/off protection card: turning it off is a partner request.
        suspend fun switchCard(
            identifier: SettingPageItemIdentifiers,
            title: Int,
            message: Int,
            switch: SwitchIdentifier,
            request: PartnerPendingRequestIdentifier,
            premiumFeature: PremiumFeatureIdentifiers? = null
        ) = SettingPageItemModel(
            title = appCtx.getString(title),
            message = appCtx.getString(message),
            identifier = identifier,
            switchStatus = isOn(switch),
            numberValue = number(switch),
            valueStoreKeyFirst = switch.value,
            requestStoreKeyFirst = request.value,
            pendingRequestItemModelFirst = requests(request),
            isPremiumFeature = premiumFeature != null,
            premiumFeatureIdentifiers = premiumFeature ?: PremiumFeatureIdentifiers.UNLIMITED_KEYWORD_WEBSITE_APP
        )

        // A card listing the apps of one list; removing one is a partner request.
        suspend fun appListCard(
            identifier: SettingPageItemIdentifiers,
            title: Int,
            message: Int,
            list: SelectedAppListIdentifier,
            apps: List<com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel>,
            request: PartnerPendingRequestIdentifier,
            premiumFeature: PremiumFeatureIdentifiers? = null
        ) = SettingPageItemModel(
            title = appCtx.getString(title),
            message = appCtx.getString(message),
            identifier = identifier,
            switchStatus = apps.isNotEmpty(),
            valueStoreKeyFirst = list.value,
            requestStoreKeyFirst = request.value,
            selectedAppsList = apps,
            pendingRequestItemModelFirst = requests(request),
            isPremiumFeature = premiumFeature != null,
            premiumFeatureIdentifiers = premiumFeature ?: PremiumFeatureIdentifiers.UNLIMITED_KEYWORD_WEBSITE_APP
        )

        // The settings list has seven headers, in this order: ALERT, ACCOUNTABILITY_PARTNER,
        // CONTENT_BLOCKING, INSTA_YT_BLOCKING, UNINSTALL_PROTECTION, ADVANCE_FEATURE and FAQ.
        // numberValue defaults to 0, so only the accountability partner header passes a value.
        fun section(identifier: SettingPageItemIdentifiers, title: Int, numberValue: Long = 0L) =
            SettingPageItemModel(
                title = appCtx.getString(title),
                identifier = identifier,
                numberValue = numberValue
            )

        // Rows hidden by isShow stay in the list, so row positions do not shift with state. The
        // login icon shows unless the user is both premium and signed in, and the offer shows only
        // when not premium. When switchCard or appListCard gets no premiumFeature,
        // isPremiumFeature is false but premiumFeatureIdentifiers still falls back to
        // UNLIMITED_KEYWORD_WEBSITE_APP, so readers must check isPremiumFeature first. The
        // block-new-install and setting-title cards use copy to add a second store key and
        // request.
        return arrayListOf(
            SettingPageItemModel(
                identifier = SettingPageItemIdentifiers.PREMIUM_LOGIN_ICON,
                isShow = !isPremium || !isSignedIn
            ),
            SettingPageItemModel(
                identifier = SettingPageItemIdentifiers.PREMIUM_OFFER,
                isShow = !isPremium
            ),
            section(SettingPageItemIdentifiers.SECTION_ALERT, R.string.section_alert_title),
            SettingPageItemModel(
                title = appCtx.getString(R.string.accessibility_permission_card_title),
                message = appCtx.getString(R.string.accessibility_permission_card_info),
                identifier = SettingPageItemIdentifiers.ACCESSIBILITY_PERMISSION,
                switchStatus = BlockerPageUtils.isAccessibilityPermissionGiven()
            ),
            SettingPageItemModel(
                title = appCtx.getString(R.string.display_popup_window_permission_card_title),
                message = appCtx.getString(R.string.display_popup_window_permission_card_info),
                identifier = SettingPageItemIdentifiers.DISPLAY_POPUP_WINDOW_PERMISSION,
                isShow = BlockerPageUtils.getDeviceBrand() == DeviceBrandIdentifiers.XIAOMI,
                switchStatus = BlockerPageUtils.isDrawOverOtherAppPermissionGiven()
            ),

            section(SettingPageItemIdentifiers.SECTION_ACCOUNTABILITY_PARTNER, R.string.section_accountability_partner_title, partnerType),
            SettingPageItemModel(
                title = appCtx.getString(R.string.long_sentence_card_title),
                message = appCtx.getString(R.string.long_sentence_card_info),
                identifier = SettingPageItemIdentifiers.LONG_SENTENCE,
                switchStatus = partnerType == AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value,
                numberValue = AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value,
                valueStoreKeyFirst = SwitchIdentifier.ACCOUNTABILITY_PARTNER.value,
                requestStoreKeyFirst = PartnerPendingRequestIdentifier.SET_LONG_SENTENCE.value,
                pendingRequestItemModelFirst = requests(PartnerPendingRequestIdentifier.SET_LONG_SENTENCE)
            ),
            SettingPageItemModel(
                title = appCtx.getString(R.string.long_sentence_custom_message_card_title),
                message = appCtx.getString(R.string.long_sentence_custom_message_card_info),
                identifier = SettingPageItemIdentifiers.LONG_SENTENCE_CUSTOM_MESSAGE,
                switchStatus = text(SwitchIdentifier.LONG_SENTENCE_MESSAGE).isNotEmpty(),
                customMessage = text(SwitchIdentifier.LONG_SENTENCE_MESSAGE),
                valueStoreKeyFirst = SwitchIdentifier.LONG_SENTENCE_MESSAGE.value,
                requestStoreKeyFirst = PartnerPendingRequestIdentifier.SET_LONG_SENTENCE_CUSTOM_MESSAGE.value,
                pendingRequestItemModelFirst = requests(PartnerPendingRequestIdentifier.SET_LONG_SENTENCE_CUSTOM_MESSAGE),
                isPremiumFeature = true,
                premiumFeatureIdentifiers = PremiumFeatureIdentifiers.LONG_SENTENCE_CUSTOM_MESSAGE
            ),
            SettingPageItemModel(
                title = appCtx.getString(R.string.time_delay_card_title),
                message = appCtx.getString(R.string.time_delay_card_info),
                identifier = SettingPageItemIdentifiers.TIME_DELAY,
                switchStatus = partnerType == AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value,
                numberValue = AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value,
                valueStoreKeyFirst = SwitchIdentifier.ACCOUNTABILITY_PARTNER.value,
                requestStoreKeyFirst = PartnerPendingRequestIdentifier.SET_TIME_DELAY.value,
                pendingRequestItemModelFirst = requests(PartnerPendingRequestIdentifier.SET_TIME_DELAY)
            ),
            SettingPageItemModel(
                title = appCtx.getString(R.string.time_delay_request_duration),
                message = appCtx.getString(R.string.time_delay_request_duration_card_info),
                identifier = SettingPageItemIdentifiers.TIME_DELAY_CUSTOM_DURATION,
                switchStatus = isOn(SwitchIdentifier.TIME_DELAY_DURATION),
                numberValue = timeDelayDuration,
                customMessage = timeDelayDuration.toString(),
                valueStoreKeyFirst = SwitchIdentifier.TIME_DELAY_DURATION.value,
                requestStoreKeyFirst = PartnerPendingRequestIdentifier.REDUCE_TIME_DELAY_CUSTOM_DURATION.value,
                pendingRequestItemModelFirst = requests(PartnerPendingRequestIdentifier.REDUCE_TIME_DELAY_CUSTOM_DURATION),
                isPremiumFeature = true,
                premiumFeatureIdentifiers = PremiumFeatureIdentifiers.TIME_DELAY_CUSTOM_DURATION
            ),
            SettingPageItemModel(
                title = appCtx.getString(R.string.real_friend),
                message = appCtx.getString(R.string.real_friend_card_info),
                identifier = SettingPageItemIdentifiers.REAL_FRIEND,
                switchStatus = partnerType == AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value,
                numberValue = AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value,
                customMessage = if (partnerType == AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value) SwitchStatusValues.getRealFriendEmail() else "",
                valueStoreKeyFirst = SwitchIdentifier.ACCOUNTABILITY_PARTNER.value,
                requestStoreKeyFirst = PartnerPendingRequestIdentifier.SET_REAL_FRIEND.value,
                pendingRequestItemModelFirst = requests(PartnerPendingRequestIdentifier.SET_REAL_FRIEND),
                isPremiumFeature = true,
                premiumFeatureIdentifiers = PremiumFeatureIdentifiers.REAL_FRIEND
            ),
            switchCard(SettingPageItemIdentifiers.DAILY_REPORT, R.string.daily_report_card_title, R.string.daily_report_card_info,
                SwitchIdentifier.DAILY_REPORT, PartnerPendingRequestIdentifier.TURN_OFF_DAILY_REPORT, PremiumFeatureIdentifiers.DAILY_REPORT),
            SettingPageItemModel(
                title = appCtx.getString(R.string.protective_mode_request_history_card_title),
                message = appCtx.getString(R.string.partner_request_history_page_header_message),
                identifier = SettingPageItemIdentifiers.REQUEST_HISTORY
            ),
            SettingPageItemModel(
                title = appCtx.getString(R.string.suggest_protective_mode_card_title),
                message = appCtx.getString(R.string.suggest_protective_mode_card_info),
                identifier = SettingPageItemIdentifiers.SUGGEST_PROTECTIVE_MODE
            ),

            section(SettingPageItemIdentifiers.SECTION_CONTENT_BLOCKING, R.string.section_content_blocking_title),
            switchCard(SettingPageItemIdentifiers.PORN_BLOCKER, R.string.porn_blocker_card_title, R.string.porn_blocker_card_info,
                SwitchIdentifier.PORN_BLOCKER, PartnerPendingRequestIdentifier.TURN_OFF_PORN_BLOCKER),
            SettingPageItemModel(
                title = appCtx.getString(R.string.custom_keyword_website_card_title),
                message = appCtx.getString(R.string.custom_keyword_website_card_info),
                identifier = SettingPageItemIdentifiers.BLOCKER_CUSTOM_KEYWORD_WEBSITE,
                valueStoreKeyFirst = SelectedKeywordIdentifier.PORN_BLOCKER_BLOCK_LIST.value,
                requestStoreKeyFirst = PartnerPendingRequestIdentifier.REMOVE_BLOCK_KEYWORD.value,
                valueStoreKeySecond = SelectedKeywordIdentifier.PORN_BLOCKER_WHITE_LIST.value,
                requestStoreKeySecond = PartnerPendingRequestIdentifier.ADD_WHITELIST_KEYWORD.value,
                pendingRequestItemModelFirst = requests(PartnerPendingRequestIdentifier.REMOVE_BLOCK_KEYWORD),
                pendingRequestItemModelSecond = requests(PartnerPendingRequestIdentifier.ADD_WHITELIST_KEYWORD),
                premiumFeatureIdentifiers = PremiumFeatureIdentifiers.UNLIMITED_KEYWORD_WEBSITE_APP
            ),
            appListCard(SettingPageItemIdentifiers.SUPPORTED_BROWSERS, R.string.supported_browsers_card_title, R.string.supported_browsers_card_info,
                SelectedAppListIdentifier.SUPPORTED_BROWSER_APPS, SelectedAppsListValues.getDisplaySupportedBrowserApps(),
                PartnerPendingRequestIdentifier.REMOVE_SUPPORTED_BROWSERS),
            appListCard(SettingPageItemIdentifiers.SUPPORTED_SOCIAL_MEDIA, R.string.supported_social_media_card_title, R.string.supported_social_media_card_info,
                SelectedAppListIdentifier.SUPPORTED_SOCIAL_MEDIA_APPS, SelectedAppsListValues.getDisplaySupportedSocialMediaApps(),
                PartnerPendingRequestIdentifier.REMOVE_SUPPORTED_SOCIAL_MEDIA),
            appListCard(SettingPageItemIdentifiers.BLOCKLIST_APPS, R.string.blocklist_app_card_title, R.string.blocklist_app_card_info,
                SelectedAppListIdentifier.BLOCK_APPS, SelectedAppsListValues.getDisplayBlockApps(),
                PartnerPendingRequestIdentifier.REMOVE_BLOCKLIST_APPS),
            switchCard(SettingPageItemIdentifiers.BLOCK_ALL_WEBSITE, R.string.block_all_website_title, R.string.block_all_website_info,
                SwitchIdentifier.BLOCK_ALL_WEBSITE, PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_ALL_WEBSITE, PremiumFeatureIdentifiers.BLOCK_ALL_WEBSITES),
            switchCard(SettingPageItemIdentifiers.SAFE_SEARCH, R.string.safe_search_card_title, R.string.safe_search_card_info,
                SwitchIdentifier.SEARCH_RESULT_FILTER, PartnerPendingRequestIdentifier.TURN_OFF_SAFE_SEARCH),
            switchCard(SettingPageItemIdentifiers.BLOCK_IMAGE_VIDEO_SEARCH, R.string.block_image_video_search_card_title, R.string.block_image_video_search_card_info,
                SwitchIdentifier.BLOCK_IMAGE_VIDEO_SEARCH, PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_IMAGE_VIDEO_SEARCH),
            appListCard(SettingPageItemIdentifiers.MAKE_ANY_BROWSER_SUPPORTED, R.string.make_any_browser_supported_card_title, R.string.make_any_browser_supported_card_info,
                SelectedAppListIdentifier.MAKE_ANY_BROWSER_SUPPORTED_APPS, SelectedAppsListValues.getDisplayMakeAnyBrowserSupportedApps(),
                PartnerPendingRequestIdentifier.REMOVE_MAKE_ANY_BROWSER_SUPPORTED),
            switchCard(SettingPageItemIdentifiers.BLOCK_UNSUPPORTED_BROWSERS, R.string.block_unsupported_browsers_card_title, R.string.block_unsupported_browsers_card_info,
                SwitchIdentifier.BLOCK_UNSUPPORTED_BROWSERS, PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_UNSUPPORTED_BROWSERS),
            appListCard(SettingPageItemIdentifiers.WHITELIST_UNSUPPORTED_BROWSER, R.string.white_list_browser_card_title, R.string.white_list_browser_card_info,
                SelectedAppListIdentifier.WHITELIST_UNSUPPORTED_BROWSER, SelectedAppsListValues.getDisplayWhitelistUnsupportedBrowserApps(),
                PartnerPendingRequestIdentifier.ADD_WHITELIST_UNSUPPORTED_BROWSER, PremiumFeatureIdentifiers.WHITELIST_UNSUPPORTED_BROWSER),
            appListCard(SettingPageItemIdentifiers.BLOCK_IN_APP_BROWSERS, R.string.block_in_app_browsers_card_title, R.string.block_in_app_browsers_card_info,
                SelectedAppListIdentifier.BLOCK_IN_APP_BROWSER_APPS, SelectedAppsListValues.getDisplayBlockInAppBrowserApps(),
                PartnerPendingRequestIdentifier.REMOVE_BLOCK_IN_APP_BROWSERS, PremiumFeatureIdentifiers.BLOCK_IN_APP_BROWSER),
            switchCard(SettingPageItemIdentifiers.BLOCK_NEW_INSTALL_APPS, R.string.block_new_install_app_card_title, R.string.block_new_install_App_card_info,
                SwitchIdentifier.BLOCK_NEW_INSTALL_APPS, PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_NEW_INSTALL_APPS_SWITCH, PremiumFeatureIdentifiers.BLOCK_NEW_INSTALL_APP).copy(
                valueStoreKeySecond = SelectedAppListIdentifier.BLOCK_NEW_INSTALL_APPS.value,
                requestStoreKeySecond = PartnerPendingRequestIdentifier.REMOVE_BLOCK_NEW_INSTALL_APPS_APP.value,
                selectedAppsList = SelectedAppsListValues.getDisplayBlockNewInstallApps(),
                pendingRequestItemModelSecond = requests(PartnerPendingRequestIdentifier.REMOVE_BLOCK_NEW_INSTALL_APPS_APP)
            ),
            SettingPageItemModel(
                title = appCtx.getString(R.string.blocklist_whitelist_detected_apps_card_title),
                message = appCtx.getString(R.string.blocklist_whitelist_detected_apps_card_info),
                identifier = SettingPageItemIdentifiers.BLOCK_WHITELIST_DETECTED_APP,
                valueStoreKeyFirst = SelectedAppListIdentifier.BLOCK_WHITELIST_DETECTED_APPS.value,
                selectedAppsList = SelectedAppsListValues.getBlockWhiteListDetectedApps()
            ),

            section(SettingPageItemIdentifiers.SECTION_INSTA_YT_BLOCKING, R.string.section_insta_yt_blocking_title),
            switchCard(SettingPageItemIdentifiers.BLOCK_SNAPCHAT_STORIES, R.string.snapchat_stories_blocking_card_title, R.string.snapchat_stories_blocking_card_info,
                SwitchIdentifier.BLOCK_SNAPCHAT_STORIES, PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_SNAPCHAT_STORIES, PremiumFeatureIdentifiers.BLOCK_SNAPCHAT_STORIES_SPOTLIGHT),
            switchCard(SettingPageItemIdentifiers.BLOCK_SNAPCHAT_SPOTLIGHT, R.string.snapchat_spotlight_blocking_card_title, R.string.snapchat_spotlight_blocking_card_info,
                SwitchIdentifier.BLOCK_SNAPCHAT_SPOTLIGHT, PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_SNAPCHAT_SPOTLIGHT, PremiumFeatureIdentifiers.BLOCK_SNAPCHAT_STORIES_SPOTLIGHT),
            switchCard(SettingPageItemIdentifiers.BLOCK_INSTA_REELS, R.string.instagram_reels_blocking_card_title, R.string.instagram_reels_blocking_card_info,
                SwitchIdentifier.BLOCK_INSTAGRAM_REELS, PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_INSTA_REELS, PremiumFeatureIdentifiers.BLOCK_INSTA_REEL_SEARCH),
            switchCard(SettingPageItemIdentifiers.BLOCK_INSTA_SEARCH, R.string.instagram_search_blocking_card_title, R.string.instagram_search_blocking_card_info,
                SwitchIdentifier.BLOCK_INSTAGRAM_SEARCH_PAGE, PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_INSTA_SEARCH, PremiumFeatureIdentifiers.BLOCK_INSTA_REEL_SEARCH),
            switchCard(SettingPageItemIdentifiers.BLOCK_WHATSAPP_STATUS, R.string.whatsapp_status_blocking_card_title, R.string.whatsapp_status_blocking_card_info,
                SwitchIdentifier.BLOCK_WHATSAPP_STATUS, PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_WHATSAPP_STATUS, PremiumFeatureIdentifiers.BLOCK_WHATSAPP_STATUS),
            switchCard(SettingPageItemIdentifiers.BLOCK_YT_SHORTS, R.string.youtube_shorts_blocking_card_title, R.string.youtube_shorts_blocking_card_info,
                SwitchIdentifier.BLOCK_YT_SHORTS, PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_YT_SHORTS, PremiumFeatureIdentifiers.BLOCK_YT_SHORT),
            switchCard(SettingPageItemIdentifiers.BLOCK_YT_SEARCH, R.string.youtube_search_blocking_card_title, R.string.youtube_search_blocking_card_info,
                SwitchIdentifier.BLOCK_YT_SEARCH, PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_YT_SEARCH, PremiumFeatureIdentifiers.BLOCK_YT_SEARCH),
            switchCard(SettingPageItemIdentifiers.BLOCK_TELEGRAM_SEARCH, R.string.telegram_search_blocking_card_title, R.string.telegram_search_blocking_card_info,
                SwitchIdentifier.BLOCK_TELEGRAM_SEARCH, PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_TELEGRAM_SEARCH, PremiumFeatureIdentifiers.BLOCK_TELEGRAM_SEARCH),

            section(SettingPageItemIdentifiers.SECTION_UNINSTALL_PROTECTION, R.string.section_uninstall_protection_title),
            switchCard(SettingPageItemIdentifiers.PREVENT_UNINSTALL_SETTINGS, R.string.pu_card_title, R.string.pu_card_info,
                SwitchIdentifier.PREVENT_UNINSTALL, PartnerPendingRequestIdentifier.TURN_OFF_PREVENT_UNINSTALL_SETTINGS, PremiumFeatureIdentifiers.PREVENT_UNINSTALL),
            switchCard(SettingPageItemIdentifiers.BLOCK_NOTIFICATION_DRAWER, R.string.notification_drawer_card_title, R.string.notification_drawer_info,
                SwitchIdentifier.BLOCK_NOTIFICATION_DRAWER, PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_NOTIFICATION_DRAWER, PremiumFeatureIdentifiers.BLOCK_NOTIFICATION_DRAWER),
            switchCard(SettingPageItemIdentifiers.BLOCK_PHONE_REBOOT, R.string.phone_reboot_card_title, R.string.phone_reboot_info,
                SwitchIdentifier.BLOCK_PHONE_REBOOT, PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_REBOOT_OPTION, PremiumFeatureIdentifiers.BLOCK_PHONE_REBOOT),
            switchCard(SettingPageItemIdentifiers.BLOCK_RECENT_APPS, R.string.block_recent_app_card_title, R.string.block_recent_app_info,
                SwitchIdentifier.BLOCK_RECENT_APPS, PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_RECENT_APPS, PremiumFeatureIdentifiers.BLOCK_RECENT_APPS),
            switchCard(SettingPageItemIdentifiers.BLOCK_SETTING_PAGE_BY_TITLE, R.string.block_settings_page_by_tile_card_title, R.string.block_settings_page_by_tile_card_info,
                SwitchIdentifier.BLOCK_SETTING_PAGE_BY_TITLE, PartnerPendingRequestIdentifier.TURN_OFF_BLOCK_SETTING_PAGE_BY_TITLE, PremiumFeatureIdentifiers.BLOCK_SETTING_PAGE_BY_TITLE).copy(
                valueStoreKeySecond = SelectedKeywordIdentifier.SETTING_PAGE_BLOCK_LIST.value,
                requestStoreKeySecond = PartnerPendingRequestIdentifier.REMOVE_SETTING_KEYWORD.value,
                pendingRequestItemModelSecond = requests(PartnerPendingRequestIdentifier.REMOVE_SETTING_KEYWORD)
            ),
            appListCard(SettingPageItemIdentifiers.BLOCK_SETTING_PAGE_BY_TITLE_APPS, R.string.block_setting_page_by_title_apps_card_title, R.string.block_setting_page_by_title_apps_card_info,
                SelectedAppListIdentifier.BLOCK_SETTING_PAGE_BY_TITLE_APPS, SelectedAppsListValues.getDisplayBlockSettingPageByTitleApps(),
                PartnerPendingRequestIdentifier.REMOVE_BLOCK_SETTING_PAGE_BY_TITLE_APP, PremiumFeatureIdentifiers.BLOCK_SETTING_PAGE_BY_TITLE),

            section(SettingPageItemIdentifiers.SECTION_ADVANCE_FEATURE, R.string.section_advance_feature_title),
            SettingPageItemModel(
                title = appCtx.getString(R.string.vpn_blocking_card_title),
                message = appCtx.getString(R.string.vpn_blocking_card_info),
                identifier = SettingPageItemIdentifiers.VPN,
                switchStatus = isOn(SwitchIdentifier.VPN),
                numberValue = number(SwitchIdentifier.VPN),
                customMessage = text(SwitchIdentifier.VPN),
                valueStoreKeyFirst = SwitchIdentifier.VPN.value,
                requestStoreKeyFirst = PartnerPendingRequestIdentifier.CHANGE_VPN_STATUS.value,
                pendingRequestItemModelFirst = requests(PartnerPendingRequestIdentifier.CHANGE_VPN_STATUS),
                isPremiumFeature = true,
                premiumFeatureIdentifiers = PremiumFeatureIdentifiers.VPN
            ),
            SettingPageItemModel(
                title = appCtx.getString(R.string.vpn_notification_message_card_title),
                message = appCtx.getString(R.string.vpn_notification_message_card_info),
                identifier = SettingPageItemIdentifiers.VPN_NOTIFICATION_MESSAGE,
                switchStatus = text(SwitchIdentifier.VPN_NOTIFICATION_CUSTOM_MESSAGE).isNotEmpty(),
                customMessage = text(SwitchIdentifier.VPN_NOTIFICATION_CUSTOM_MESSAGE),
                valueStoreKeyFirst = SwitchIdentifier.VPN_NOTIFICATION_CUSTOM_MESSAGE.value,
                isPremiumFeature = true,
                premiumFeatureIdentifiers = PremiumFeatureIdentifiers.VPN_NOTIFICATION_MESSAGE
            ),
            SettingPageItemModel(
                title = appCtx.getString(R.string.vpn_notification_hide_card_title),
                message = appCtx.getString(R.string.vpn_notification_hide_card_info),
                identifier = SettingPageItemIdentifiers.VPN_NOTIFICATION_HIDE
            ),
            appListCard(SettingPageItemIdentifiers.WHITELIST_VPN_APPS, R.string.vpn_whitelist_app_card_title, R.string.vpn_whitelist_app_card_info,
                SelectedAppListIdentifier.VPN_WHITELIST_APPS, SelectedAppsListValues.getDisplayVpnWhitelistApps(),
                PartnerPendingRequestIdentifier.ADD_WHITELIST_VPN_APPS, PremiumFeatureIdentifiers.WHITELIST_VPN_APP),
            SettingPageItemModel(
                title = appCtx.getString(R.string.blocked_screen_image_card_title),
                message = appCtx.getString(R.string.blocked_screen_image_card_info),
                identifier = SettingPageItemIdentifiers.BLOCKED_SCREEN_IMAGE,
                switchStatus = text(SwitchIdentifier.BLOCK_SCREEN_IMAGE).isNotEmpty(),
                customMessage = text(SwitchIdentifier.BLOCK_SCREEN_IMAGE),
                valueStoreKeyFirst = SwitchIdentifier.BLOCK_SCREEN_IMAGE.value,
                isPremiumFeature = true,
                premiumFeatureIdentifiers = PremiumFeatureIdentifiers.BLOCKED_SCREEN_IMAGE
            ),
            SettingPageItemModel(
                title = appCtx.getString(R.string.blocked_screen_message_card_title),
                message = appCtx.getString(R.string.blocked_screen_message_card_info),
                identifier = SettingPageItemIdentifiers.BLOCKED_SCREEN_MESSAGE,
                switchStatus = text(SwitchIdentifier.BLOCK_SCREEN_CUSTOM_MESSAGE).isNotEmpty(),
                customMessage = text(SwitchIdentifier.BLOCK_SCREEN_CUSTOM_MESSAGE),
                valueStoreKeyFirst = SwitchIdentifier.BLOCK_SCREEN_CUSTOM_MESSAGE.value,
                isPremiumFeature = true,
                premiumFeatureIdentifiers = PremiumFeatureIdentifiers.BLOCK_SCREEN_CUSTOM_MESSAGE
            ),
            SettingPageItemModel(
                title = appCtx.getString(R.string.blocked_screen_countdown_card_title),
                message = appCtx.getString(R.string.blocked_screen_countdown_card_info),
                identifier = SettingPageItemIdentifiers.BLOCKED_SCREEN_COUNTDOWN,
                switchStatus = true,
                numberValue = countDown,
                customMessage = countDown.toString(),
                valueStoreKeyFirst = SwitchIdentifier.BLOCK_SCREEN_COUNT_DOWN_TIME.value,
                requestStoreKeyFirst = PartnerPendingRequestIdentifier.REDUCE_BLOCKED_SCREEN_COUNTDOWN.value,
                pendingRequestItemModelFirst = requests(PartnerPendingRequestIdentifier.REDUCE_BLOCKED_SCREEN_COUNTDOWN),
                isPremiumFeature = true,
                premiumFeatureIdentifiers = PremiumFeatureIdentifiers.BLOCKED_SCREEN_COUNT_DOWN
            ),
            SettingPageItemModel(
                title = appCtx.getString(R.string.block_screen_count_card_title),
                identifier = SettingPageItemIdentifiers.BLOCK_SCREEN_COUNT,
                customMessage = BlockScreenCountValues.getCount().toString()
            ),
            SettingPageItemModel(
                title = appCtx.getString(R.string.custom_redirect_url_card_title),
                message = appCtx.getString(R.string.custom_redirect_url_card_info),
                identifier = SettingPageItemIdentifiers.CUSTOM_REDIRECT_URL_APP,
                switchStatus = text(SwitchIdentifier.CUSTOM_REDIRECT_URL).isNotEmpty(),
                numberValue = number(SwitchIdentifier.CUSTOM_REDIRECT_URL),
                customMessage = text(SwitchIdentifier.CUSTOM_REDIRECT_URL),
                valueStoreKeyFirst = SwitchIdentifier.CUSTOM_REDIRECT_URL.value,
                requestStoreKeyFirst = PartnerPendingRequestIdentifier.SET_CUSTOM_REDIRECT_URL_APP.value,
                pendingRequestItemModelFirst = requests(PartnerPendingRequestIdentifier.SET_CUSTOM_REDIRECT_URL_APP),
                isPremiumFeature = true,
                premiumFeatureIdentifiers = PremiumFeatureIdentifiers.CUSTOM_REDIRECT_URL_APP
            ),
            SettingPageItemModel(
                title = appCtx.getString(R.string.set_app_lock_card_title),
                message = appCtx.getString(R.string.set_app_lock_card_info),
                identifier = SettingPageItemIdentifiers.SET_APP_LOCK,
                switchStatus = appLockType != AppLockTypeIdentifiers.OFF.value,
                numberValue = appLockType,
                valueStoreKeyFirst = SwitchIdentifier.SET_APP_LOCK.value,
                isPremiumFeature = true,
                premiumFeatureIdentifiers = PremiumFeatureIdentifiers.SET_APP_LOCK
            ),
            SettingPageItemModel(
                title = appCtx.getString(R.string.use_touch_id),
                message = appCtx.getString(R.string.touch_id_card_info),
                identifier = SettingPageItemIdentifiers.TOUCH_ID,
                isShow = appLockType != AppLockTypeIdentifiers.OFF.value,
                switchStatus = isOn(SwitchIdentifier.SET_TOUCH_ID),
                valueStoreKeyFirst = SwitchIdentifier.SET_TOUCH_ID.value
            ),
            SettingPageItemModel(
                title = appCtx.getString(R.string.disable_forgot_password_card_title),
                message = appCtx.getString(R.string.disable_forgot_password_card_info),
                identifier = SettingPageItemIdentifiers.DISABLE_FORGOT_PASSWORD,
                isShow = appLockType != AppLockTypeIdentifiers.OFF.value,
                switchStatus = isOn(SwitchIdentifier.DISABLE_FORGOT_PASSWORD),
                valueStoreKeyFirst = SwitchIdentifier.DISABLE_FORGOT_PASSWORD.value
            ),
            SettingPageItemModel(
                title = appCtx.getString(R.string.backup_sync_card_title),
                message = appCtx.getString(R.string.backup_sync_card_info),
                identifier = SettingPageItemIdentifiers.LOGIN_NOW,
                isShow = !isSignedIn,
                isPremiumFeature = true,
                premiumFeatureIdentifiers = PremiumFeatureIdentifiers.LOGIN_NOW
            ),

            section(SettingPageItemIdentifiers.SECTION_FAQ, R.string.section_faq_title),
            SettingPageItemModel(
                title = appCtx.getString(R.string.keep_nopox_alive_faq_card_title),
                message = appCtx.getString(R.string.keep_nopox_alive_faq_card_info),
                identifier = SettingPageItemIdentifiers.KEEP_NOPOX_LIVE
            )
        )
    }

    /**
     * The request history, newest first, grouped by month: the month header shows on the first row
     * of each month with the number of requests that month.
     */
    fun partnerRequestHistoryItemList(requests: List<PendingRequestItemModel>): List<DisplayPartedRequestHistoryItemModel> {
        // Keys are parsed as millis. A key that is not a number becomes 0, sorts after every real
        // time and is labelled with the month of 0 millis. sortedByDescending is stable, so equal
        // keys keep their input order.
        val sorted = requests.sortedByDescending { it.key.toLongOrNull() ?: 0L }
        // Counts are taken over the whole sorted list before mapping, so every row of a month
        // carries the same total. For example, three requests in one month and two in the month
        // before give "3" on the first three rows and "2" on the last two.
        val countByMonth = sorted.groupingBy { TimeConversionUtils.convertMillisToMMMyyyyFormat(it.key.toLongOrNull() ?: 0L) }.eachCount()
        // Starts empty so the first row differs from it and shows its header, provided the
        // formatted month text is not empty.
        var lastMonth = ""
        // map runs over the rows in order, so lastMonth carries from row to row. Months form
        // unbroken runs only because the list is sorted first.
        return sorted.map { request ->
            val createdAt = request.key.toLongOrNull() ?: 0L
            // Uses the same formatter as the counting step, so the lookup in countByMonth always
            // finds this row's month.
            val month = TimeConversionUtils.convertMillisToMMMyyyyFormat(createdAt)
            // With month labels A, A, B in sorted order, this gives true, false, true, so each
            // month's header shows once, above its newest request.
            val isFirstOfMonth = month != lastMonth
            lastMonth = month
            // Month and year are formatted separately for the header, and the full date and time
            // for each row, all from the same createdAt.
            DisplayPartedRequestHistoryItemModel(
                displayMonth = TimeConversionUtils.convertMillisToMMMFormat(createdAt),
                displayYear = TimeConversionUtils.convertMillisToyyyyFormat(createdAt),
                isDateVisible = isFirstOfMonth,
                requestCountOnMonth = (countByMonth[month] ?: 0).toString(),
                partnerType = when (request.apType) {
                    // The partner type label comes from the request's apType; a value matching
                    // none of the three types gives an empty label.
                    AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value -> appCtx.getString(R.string.real_friend)
                    AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value -> appCtx.getString(R.string.time_delay_card_title)
                    AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value -> appCtx.getString(R.string.long_sentence_card_title)
                    else -> ""
                },
                displayRequestTime = TimeConversionUtils.convertMillisToFullDateTime(createdAt),
                title = request.requestDisplayMessage,
                displayRequestStatus = when (request.approvalType) {
                    // Each known approval type maps to its string resource; anything else, PENDING
                    // included, shows the pending text.
                    PartnerApprovalTypeIdentifier.APPROVE.value -> appCtx.getString(R.string.approve)
                    PartnerApprovalTypeIdentifier.REJECT.value -> appCtx.getString(R.string.request_cancel)
                    PartnerApprovalTypeIdentifier.CANCEL.value -> appCtx.getString(R.string.cancel)
                    else -> appCtx.getString(R.string.pending)
                },
                pendingRequestItemModel = request
            )
        }
    }

    /** ((pending, approved), (rejected, cancelled)) request counts. */
    fun pendingRequestCounts(requests: List<PendingRequestItemModel>): Pair<Pair<Int, Int>, Pair<Int, Int>> {
        // Each count matches approvalType against one type's value. A request whose type is none
        // of the four is counted nowhere, so the totals can add up to less than the list size. For
        // example, [PENDING, APPROVE, APPROVE] gives ((1, 2), (0, 0)).
        fun count(type: PartnerApprovalTypeIdentifier) = requests.count { it.approvalType == type.value }
        return Pair(
            Pair(count(PartnerApprovalTypeIdentifier.PENDING), count(PartnerApprovalTypeIdentifier.APPROVE)),
            Pair(count(PartnerApprovalTypeIdentifier.REJECT), count(PartnerApprovalTypeIdentifier.CANCEL))
        )
    }

    /** The sentence to type on the long-sentence page: the custom one when set, else a default. */
    suspend fun typeLongSentenceMessage(randomIndex: Int): String {
        // When the custom message flag is set, the custom text is returned and randomIndex is not
        // used.
        if (SwitchStatusValues.getLongSentenceMessageSetStatus()) {
            return SwitchStatusValues.getLongSentenceCustomMessage()
        }
        // The default sentences are read from resources on every call, so they follow the current
        // locale.
        val sentences = appCtx.resources.getStringArray(R.array.long_sentence_default_messages)
        // The modulo wraps the index: with 5 sentences, 12 gives index 2. randomIndex must not be
        // negative and the array must not be empty, because Kotlin's % keeps the sign of the left
        // side (-1 % 5 is -1) and 0 as a divisor throws.
        return sentences[randomIndex % sentences.size]
    }

    /**
     * Applies one setting change at once, without a partner. ENABLE makes protection stronger or
     * applies the value, DISABLE weakens it. A switch key stores numberValue and customMessage (a
     * picked app's package instead, and for the VPN key a missing DNS pair is filled in from the
     * level, and the VPN service started or stopped); a block list key inserts (ENABLE) or deletes
     * (DISABLE) the app or keyword, a white list key the other way round. keyword may be a JSON array of
     * keywords, as partner requests carry them.
     */
    suspend fun addAction(
        itemType: String,
        status: Long = 0L,
        messageValue: String = "",
        appName: String = "",
        keyword: String = "",
        packageName: String = "",
        actionType: RequestActionTypeIdentifier,
    ) {
        // itemType is matched by value against both the app list and keyword list identifiers. The
        // when tests app lists first, so a value found in both goes to the app list branch.
        val appList = SelectedAppListIdentifier.values().firstOrNull { it.value == itemType }
        val keywordList = SelectedKeywordIdentifier.values().firstOrNull { it.value == itemType }
        when {
            // The profile's account row: an approved logout or delete-account request ends the session.
            itemType == ProfilePageIdentifiers.LOG_OUT.value -> FirebaseAuthUtil.signOut()
            // Account rows are tested before any store, so LOG_OUT and DELETE_ACCOUNT never write
            // a switch, list or keyword, and actionType is ignored for them.
            itemType == ProfilePageIdentifiers.DELETE_ACCOUNT.value -> FirebaseAuthUtil.deleteUserAndSignOut(PartnerApproveRejectSignOut)
            appList != null -> {
                // Only these three app lists are white lists; every other app list follows block
                // list rules.
                val isWhiteList = appList == SelectedAppListIdentifier.WHITELIST_STOP_ME_APPS ||
                    appList == SelectedAppListIdentifier.VPN_WHITELIST_APPS ||
                    appList == SelectedAppListIdentifier.WHITELIST_UNSUPPORTED_BROWSER
                // This comparison is an exclusive or. ENABLE on a block list inserts and ENABLE on
                // a white list deletes; DISABLE on a block list deletes and DISABLE on a white
                // list inserts. For example, DISABLE on VPN_WHITELIST_APPS inserts the app into
                // the whitelist.
                if ((actionType == RequestActionTypeIdentifier.ENABLE) != isWhiteList) {
                    // Insert stores both package and app name, while delete is keyed by package
                    // name alone.
                    SelectedAppsListValues.insertSelectedApps(itemType, packageName, appName)
                } else {
                    SelectedAppsListValues.deleteSelectedApps(itemType, packageName)
                }
            }

            keywordList != null -> {
                // keyword is first read as a JSON array of strings, so ["a","b"] gives two
                // keywords. When that read gives null, the raw text is used as one keyword.
                val keywords = GsonUtils.createDataObjectFromString(keyword, Array<String>::class.java)?.toList()
                    ?: listOf(keyword)
                // Only PORN_BLOCKER_WHITE_LIST counts as a white list; the porn blocker block list
                // and the setting page block list follow block list rules.
                val isWhiteList = keywordList == SelectedKeywordIdentifier.PORN_BLOCKER_WHITE_LIST
                // Empty entries are skipped, so an empty keyword argument, which falls back to
                // [""], changes nothing.
                keywords.filter { it.isNotEmpty() }.forEach {
                    // The same exclusive or as for apps: ENABLE on a block list inserts, ENABLE on
                    // the white list deletes, and DISABLE does the reverse.
                    if ((actionType == RequestActionTypeIdentifier.ENABLE) != isWhiteList) {
                        SelectedKeywordListValues.insertSelectedKeyword(itemType, it)
                    } else {
                        SelectedKeywordListValues.deleteSelectedKeyword(itemType, it)
                    }
                }
            }

            else -> {
                // A picked app (the redirect app) is stored by its package name.
                var message = packageName.ifEmpty { messageValue }
                // A VPN level stored without its DNS pair gets the pair of that level.
                if (itemType == SwitchIdentifier.VPN.value && message.isEmpty()) {
                    // A status that matches no VPN level is treated as OFF, which vpnServers maps
                    // to an empty pair.
                    val level = VpnConnectionTypeIdentifiers.values().firstOrNull { it.value == status }
                        ?: VpnConnectionTypeIdentifiers.OFF
                    // The custom level takes the DNS entry marked selected and joins its two
                    // servers with a comma. With none selected, the message stays empty.
                    message = if (level == VpnConnectionTypeIdentifiers.CUSTOM) {
                        VpnCustomDnsValues.getAllData().firstOrNull { it.isSelected }
                            ?.let { it.firstDns + "," + it.secondDns } ?: ""
                    } else {
                        // The fixed levels take their pair from vpnServers in the same
                        // "primary,secondary" form.
                        vpnServers(level)
                    }
                }
                // Any itemType that matched nothing above ends here, so an unknown key is stored
                // as a switch row with this status and message.
                SwitchStatusValues.setSwitchStatusItemAny(status, message, itemType)
                // Runs after the switch row is stored, so the DNS marks and the service call
                // follow the value just written.
                if (itemType == SwitchIdentifier.VPN.value) {
                    // The custom DNS page's radio (and its edit/delete refusal) marks the pair in use.
                    VpnCustomDnsValues.getAllData().forEach {
                        // A pair is marked in use only when the level is CUSTOM and its
                        // "first,second" text equals the stored message. Switching to any other
                        // level therefore clears every mark. For example, a stored "a,b" marks the
                        // entry whose firstDns is a and secondDns is b.
                        val inUse = status == VpnConnectionTypeIdentifiers.CUSTOM.value && "${it.firstDns},${it.secondDns}" == message
                        // Every entry is rewritten, including those whose mark did not change.
                        VpnCustomDnsValues.storeCustomDnsLocal(it.copy(isSelected = inUse))
                    }
                    // The service is called with the stored level as an Int after the DNS marks
                    // have been rewritten.
                    VpnServiceUtils.startStopVpnServiceWithConditions(appCtx, status.toInt())
                }
                // Turning prevent-uninstall off also deactivates device admin. Turning it on does
                // not activate it here.
                if (itemType == SwitchIdentifier.PREVENT_UNINSTALL.value && actionType == RequestActionTypeIdentifier.DISABLE) {
                    // Called only after the new status has been stored by setSwitchStatusItemAny.
                    DeviceAdminUtils.deActiveDeviceAdmin()
                }
            }
        }
    }

    /** Applies a request once its partner approved it: the change it asks for ("list|package" items name one app). */
    suspend fun applyApprovedRequest(request: PendingRequestItemModel) {
        // itemKey is split at its first "|". "listKey|com.example.app" gives itemType listKey and
        // package com.example.app, and a key without "|" is used whole with an empty package.
        // keyWord is passed both as messageValue and as keyword. The action is always DISABLE, so
        // an approved request inserts into a white list and deletes from a block list.
        addAction(request.itemKey.substringBefore("|"), request.switchNumber, request.keyWord, request.appName, request.keyWord,
            request.itemKey.substringAfter("|", ""), RequestActionTypeIdentifier.DISABLE)
        // Awaited after addAction returns, so it runs on the stores as the approved change left
        // them.
        updateAccessibilityBlockingValuesSuspend()
    }

    /** DNS servers ("primary,secondary") used for each VPN filtering level; CUSTOM has none of its own. */
    fun vpnServers(type: VpnConnectionTypeIdentifiers): String = when (type) {
        // The when has no else branch, so it covers every VpnConnectionTypeIdentifiers value; a
        // new level will not compile until it gets a branch here. CUSTOM returns nothing because
        // addAction takes its pair from the custom DNS store.
        VpnConnectionTypeIdentifiers.OFF, VpnConnectionTypeIdentifiers.CUSTOM -> ""
        VpnConnectionTypeIdentifiers.NORMAL -> "185.228.168.10,185.228.168.11"
        VpnConnectionTypeIdentifiers.POWERFUL -> "185.228.168.168,185.228.168.169"
    }
}
