/*
 * Holds the immutable screen state for the blocker page as a Mavericks state: app lists, keyword
 * lists, permission flags, per-page item lists and custom DNS entries. Every field has an empty or
 * fixed default, so a starting state can be built with no arguments. Under Mavericks each change
 * produces a new copy, and views render from whichever copy is current. The two Async fields start
 * as Uninitialized, so their loading, success and failure stages are carried inside the state
 * itself.
 */
package com.selritro.nopox.features.blockerPage

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.Uninitialized
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.database.vpnCustomDns.VpnCustomDnsItemModel
import com.selritro.nopox.features.blockerPage.data.DetectAppActionItemModel
import com.selritro.nopox.features.blockerPage.data.DisplayPartedRequestHistoryItemModel
import com.selritro.nopox.features.blockerPage.data.KeepNopoXAlivePageItemModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.data.StopMePageItemModel
import com.selritro.nopox.features.blockerPage.data.StopMeSchedulePageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.DeviceBrandIdentifiers
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel

/**
 * Because this is a data class, copy() passes every current value through, so the default call to
 * BlockerPageUtils.getDeviceBrand() runs only when a state is constructed without deviceBrand, not
 * on each update. Both permission flags start true, both skip flags start false, and
 * pendingRequestCounts starts as two pairs of zeros.
 */
data class BlockerPageState(
    val blockNewInstallApps: List<DisplayAppsItemModel> = listOf(),
    val blockInAppBrowserApps: List<DisplayAppsItemModel> = listOf(),
    val vpnWhitelistApps: List<DisplayAppsItemModel> = listOf(),
    val supportedBrowserApps: List<DisplayAppsItemModel> = listOf(),
    val whitelistUnsupportedBrowserApps: List<DisplayAppsItemModel> = listOf(),

    val blockListWhiteListDetectedApps: List<DisplayAppsItemModel> = listOf(),
    val blockApps: List<DisplayAppsItemModel> = listOf(),
    val blockListKeywords: List<SelectedKeywordItemModel> = listOf(),
    val whiteListKeywords: List<SelectedKeywordItemModel> = listOf(),
    val settingsKeywords: List<SelectedKeywordItemModel> = listOf(),
    val typeLongSentenceMessage:String = "",

    val hasAccessibilityPermission: Boolean = true,
    val hasDisplayPopupPermission: Boolean = true,
    val isAccessibilityPermissionSkip: Boolean = false,
    val isDisplayPopupPermissionSkip: Boolean = false,

    val settingsPageItemList:List<SettingPageItemModel> = listOf(),
    val deviceBrand: DeviceBrandIdentifiers = BlockerPageUtils.getDeviceBrand(),
    val keepAlivePageItems : Async<List<KeepNopoXAlivePageItemModel>> = Uninitialized,
    val stopMePageItemList:List<StopMePageItemModel> = listOf(),
    val stopMeSchedulePageItemList:List<StopMeSchedulePageItemModel> = listOf(),
    val detectAppActionPageItemList:List<DetectAppActionItemModel> = listOf(),
    val pendingRequestItemList:Async<List<DisplayPartedRequestHistoryItemModel>> = Uninitialized,
    val pendingRequestCounts:Pair<Pair<Int,Int>,Pair<Int,Int>> = Pair(Pair(0,0),Pair(0,0)),

    val vpnCustomDnsList: List<VpnCustomDnsItemModel> = listOf()
) : MavericksState
