package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksActivityViewModel
import com.airbnb.mvrx.compose.mavericksViewModel
import com.canhub.cropper.CropImageContract
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.FloatingActionWithText
import com.selritro.nopox.commons.components.NopoXAlertDialog
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.adDisplayUtils.GoogleAdMobUtil
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.commons.utils.firebaseUtils.StorageUtils
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.appPasswordPage.components.AppPasswordPageHome
import com.selritro.nopox.features.appPasswordPage.components.SetPinPageContent
import com.selritro.nopox.features.blockerPage.BlockerPageState
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.KeepNopoXAlivePageItemModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.DeviceBrandIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.RedirectUrlAppTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.features.blockerPage.utils.DeviceAdminUtils
import com.selritro.nopox.features.blockerPage.utils.VpnServiceUtils
import com.selritro.nopox.features.mainActivityPage.MainActivityState
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.mainActivityPage.identifiers.OutSideAppOpenFlowIdentifiers
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers
import com.selritro.nopox.features.profilePage.utils.ProfilePageUtils
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel
import com.selritro.nopox.theme.nopoxBG
import kotlin.Pair
import kotlin.collections.listOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import timber.log.Timber

@Composable
fun BlockerPageHome() {
    val context = LocalContext.current
    // The constant keys mean each value is created once and kept across recompositions. Plain
    // remember does not survive an activity recreation.
    val toastMessage = remember(1) { mutableStateOf("") }
    val coroutineScope = rememberCoroutineScope()
    // This assumes the composition is hosted directly by an Activity. The cast throws otherwise.
    val activity = LocalContext.current as Activity
    val mainActivityViewModel: MainActivityViewModel =
        mavericksActivityViewModel()
    val selectedApp = mainActivityViewModel.collectAsState(prop1 = MainActivityState::selectedApp)
    val isPremiumActive = mainActivityViewModel.collectAsState(prop1 = MainActivityState::isPremiumActive)
    val appOpenFlowIdentifiers =
        mainActivityViewModel.collectAsState(prop1 = MainActivityState::appOpenFlowIdentifiers)
    val lifetimePlanDiscountText =
        mainActivityViewModel.collectAsState(prop1 = MainActivityState::lifetimePlanDiscountText)
    val blockerPageViewModel: BlockerPageViewModel =
        mavericksViewModel()
    val settingsPageItemList =
        blockerPageViewModel.collectAsState(prop1 = BlockerPageState::settingsPageItemList)
    val hasAccessibilityPermission =
        blockerPageViewModel.collectAsState(prop1 = BlockerPageState::hasAccessibilityPermission)
    val hasDisplayPopupPermission =
        blockerPageViewModel.collectAsState(prop1 = BlockerPageState::hasDisplayPopupPermission)
    val deviceBrand =
        blockerPageViewModel.collectAsState(prop1 = BlockerPageState::deviceBrand)
    val isAccessibilityPermissionSkip =
        blockerPageViewModel.collectAsState(prop1 = BlockerPageState::isAccessibilityPermissionSkip)
    val isDisplayPopupPermissionSkip =
        blockerPageViewModel.collectAsState(prop1 = BlockerPageState::isDisplayPopupPermissionSkip)
    val whiteListKeywords =
        blockerPageViewModel.collectAsState(prop1 = BlockerPageState::whiteListKeywords)
    val blockListKeywords =
        blockerPageViewModel.collectAsState(prop1 = BlockerPageState::blockListKeywords)
    val settingsKeywords =
        blockerPageViewModel.collectAsState(prop1 = BlockerPageState::settingsKeywords)
    val keepAlivePageItems =
        blockerPageViewModel.collectAsState(prop1 = BlockerPageState::keepAlivePageItems)
    val expandedStateList =
        remember(2) { mutableStateListOf<SettingPageItemIdentifiers>() }
    val currentCustomKeywordIdentifier =
        remember(3) { mutableStateOf(CustomKeywordIdentifiers.NONE) }
    // An empty SettingPageItemModel means no setting page is open. Assigning a fresh one is how
    // the overlays close.
    val currentSelectedAppItemId = remember(4) { mutableStateOf(SettingPageItemModel()) }
    val currentSelectedLongSentenceItemModel = remember(5) { mutableStateOf(SettingPageItemModel()) }
    val isShowAddCustomKeywordPage = remember(6) { mutableStateOf(false) }
    val settingsPageSystemKeywordsPageErrorOutPut =
        remember(7) { mutableStateOf(Pair(null, null)) }
    val isShowPuONAlertDialog = remember(8) { mutableStateOf(false) }
    // This is computed only once, because the remember key is constant. A later change of
    // appOpenFlowIdentifiers does not reopen the stop-me page.
    val isShowActiveSessionPage =
        remember(9) { mutableStateOf(appOpenFlowIdentifiersValue(appOpenFlowIdentifiers) == OutSideAppOpenFlowIdentifiers.STOP_ME_WIDGET) }
    // This is recomputed on every recomposition, so the page goes away as soon as permission is
    // granted or skipped.
    val isShowAccessibilityPermissionPage =
        !hasAccessibilityPermissionValue(hasAccessibilityPermission) && !isAccessibilityPermissionSkipValue(isAccessibilityPermissionSkip)
    // The popup-window permission page applies only on Xiaomi devices.
    val isShowDisplayPopupPermissionPage =
        deviceBrandValue(deviceBrand) == DeviceBrandIdentifiers.XIAOMI && !hasDisplayPopupPermissionValue(hasDisplayPopupPermission) && !isDisplayPopupPermissionSkipValue(isDisplayPopupPermissionSkip)
    val activeSessionToastMessage = remember(10) { mutableStateOf("") }
    val activeSessionKeyItem = remember(11) { mutableStateOf("") }
    // This holds the VPN mode picked before the permission prompt, so the launcher callback above
    // can enable it once permission is granted.
    val requestedVpnModeBeforePermission = remember(12) { mutableStateOf(SettingPageItemModel()) }
    // A missing item reads as 0L.
    val accountabilityPartnerTypeValue =
        settingsPageItemListValue(settingsPageItemList).firstOrNull { it.identifier == SettingPageItemIdentifiers.SECTION_ACCOUNTABILITY_PARTNER }?.numberValue
            ?: 0L
    val isSetAppLockedValue =
        settingsPageItemListValue(settingsPageItemList).firstOrNull { it.identifier == SettingPageItemIdentifiers.SET_APP_LOCK }?.numberValue
            ?: 0L
    // This logs on every recomposition, not only when the value changes.
    Timber.d("appOpenFlowIdentifiers==>>${appOpenFlowIdentifiersValue(appOpenFlowIdentifiers)}")
    // The result code is ignored. Success is judged only by whether device admin is now active.
    // The prevent-uninstall item's store key falls back to "" when the item is missing.
    val deviceAdminLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (DeviceAdminUtils.isActive()) {
                AmplitudeEventsUtil.amplitudeEventBlockerPage("admin_permission_success")
                toastMessage.value = context.getString(R.string.success)
                blockerPageViewModel.blockingEnableDisableAction(
                    key = settingsPageItemListValue(settingsPageItemList).firstOrNull { it.identifier == SettingPageItemIdentifiers.PREVENT_UNINSTALL_SETTINGS }?.valueStoreKeyFirst
                        ?: "",
                    numberValue = 1L,
                    requestAction = RequestActionTypeIdentifier.ENABLE
                )
            } else {
                toastMessage.value = context.getString(R.string.something_wrong_try_again)
            }
        }
    val vpnPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // As with device admin, the permission itself is re-checked instead of trusting the
            // result code. The mode enabled is whatever was stashed in
            // requestedVpnModeBeforePermission before the launch.
            if (!VpnServiceUtils.hasVpnPermission(activity)) {
                toastMessage.value = context.getString(R.string.something_wrong_try_again)
            } else {
                toastMessage.value = context.getString(R.string.success)
                blockerPageViewModel.blockingEnableDisableAction(
                    key = requestedVpnModeBeforePermission.value.valueStoreKeyFirst,
                    numberValue = requestedVpnModeBeforePermission.value.numberValue,
                    blockedScreenMessage = requestedVpnModeBeforePermission.value.customMessage,
                    requestAction = RequestActionTypeIdentifier.ENABLE
                )
            }
        }
    val launcherForBlockScreenImagePicker =
        rememberLauncherForActivityResult(contract = CropImageContract()) { result ->
            if (result.isSuccessful) {
                val bitmap = result.getBitmap(context)
                if (bitmap != null) {
                    // The millisecond suffix gives each pick a new file name. The same name plus
                    // ".png" is then used to look up the stored file's URI. If no URI is found, an
                    // empty path is stored.
                    val imageFileName = "block_screen_image_" + DateTime.now().millis
                    StorageUtils.storeBitmapInPhotosDir(bitmap, imageFileName)
                    val uri = StorageUtils.getImageFromPhotosDirectory("$imageFileName.png")
                    val newImagePath = uri?.toString() ?: ""
                    val oldBlockedScreenImageItemId =
                        settingsPageItemListValue(settingsPageItemList).firstOrNull { it.identifier == SettingPageItemIdentifiers.BLOCKED_SCREEN_IMAGE }
                    if (oldBlockedScreenImageItemId != null) {
                        // The previous image path lives in customMessage. That file is deleted
                        // before the new path replaces it.
                        StorageUtils.deleteFile(oldBlockedScreenImageItemId.customMessage)
                        blockerPageViewModel.blockingEnableDisableAction(
                            key = oldBlockedScreenImageItemId.valueStoreKeyFirst,
                            blockedScreenMessage = newImagePath,
                            requestAction = RequestActionTypeIdentifier.ENABLE
                        )
                    }
                }
            }
        }
    // The session updater runs on IO and is given a lambda rather than the flag's value. This lets
    // it see the flag turn false when this composable leaves composition.
    DisposableEffect(Unit) {
        var isEffectActive = true
        coroutineScope.launch(Dispatchers.IO) {
            updateStopMeSessionState({ isEffectActive }, activeSessionToastMessage, activeSessionKeyItem)
        }
        onDispose {
            isEffectActive = false
        }
    }
    // This runs once per entry into composition. The permission flags are refreshed here, and
    // interstitials are preloaded only for users without premium.
    LaunchedEffect(key1 = Unit) {
        blockerPageViewModel.setStateHasDisplayPopupPermission()
        blockerPageViewModel.setStateHasAccessibilityPermission()
        if (!isPremiumActiveValue(isPremiumActive)) {
            GoogleAdMobUtil.loadInterstitialAdKeyword(activity)
            GoogleAdMobUtil.loadInterstitialAdApp(activity)
        }
    }

    // Selected apps arrive through the activity-level state and are handled during composition.
    // The state is cleared first so that the recomposition caused by this pass, or by anything
    // later in it, does not act on the same pick twice.
    selectedAppValue(selectedApp)?.let { pair ->
        mainActivityViewModel.setStateSelectedApp(null)
        // For users without premium, picking a settings app is refused, and the premium page opens
        // for PREVENT_UNINSTALL.
        if (!isPremiumActiveValue(isPremiumActive) && BlockerPageUtils.settingAppPackageName.contains(pair.first.packageName)) {
            toastMessage.value = context.getString(R.string.premium_feature_setting_app_error)
            mainActivityViewModel.setStateIsShowPremiumPage(true, PremiumFeatureIdentifiers.PREVENT_UNINSTALL)
        } else {
            when (pair.second) {
                // Adding to these three lists does not change blocking straight away. It files a
                // pending request whose handling depends on the accountability mode, and the
                // stored value starts as PENDING.
                SelectedAppListIdentifier.ALL_APPS,
                SelectedAppListIdentifier.VPN_WHITELIST_APPS,
                SelectedAppListIdentifier.WHITELIST_UNSUPPORTED_BROWSER -> {
                    // Without a matching setting item the whole page stops composing for this pass
                    val itemModel = if (pair.second != SelectedAppListIdentifier.ALL_APPS) {
                        // The chosen list is matched by comparing its value with each item's
                        // valueStoreKeyFirst. This assumes the list identifier's value and the
                        // setting item's store key are the same string.
                        settingsPageItemListValue(settingsPageItemList).find { it.valueStoreKeyFirst == pair.second.value }
                            ?: return
                    } else {
                        // For ALL_APPS the item is the setting page that opened the picker. The
                        // CUSTOM_REDIRECT_URL_APP branch below leaves it there, with its
                        // identifier switched to PORN_BLOCKER, before showing the picker.
                        currentSelectedAppItemId.value
                    }
                    // The mode is the numberValue of the SECTION_ACCOUNTABILITY_PARTNER item, read
                    // as 0L when that item is missing. Any value that matches no mode gets the
                    // generic error toast.
                    when (accountabilityPartnerTypeValue) {
                        AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value,
                        AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value -> {
                            blockerPageViewModel.storeNewPendingRequest(
                                identifier = PartnerPendingRequestIdentifier.values()
                                    .find { it.value == itemModel.requestStoreKeyFirst },
                                requestStoreValueFirst = pair.second.value + "|" + pair.first.packageName,
                                valueStoreKeyFirst = itemModel.valueStoreKeyFirst,
                                valueStoreKeyFirstValue = PartnerApprovalTypeIdentifier.PENDING.value,
                                durationInMin = itemModel.numberValue,
                                allowedAppPackageName = pair.first.packageName,
                                allowedAppTitle = pair.first.appName,
                                headingMessage = pair.first.packageName
                            )
                        }

                        AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value -> {
                            blockerPageViewModel.storeNewPendingRequest(
                                identifier = PartnerPendingRequestIdentifier.values()
                                    .find { it.value == itemModel.requestStoreKeyFirst },
                                requestStoreValueFirst = pair.second.value + "|" + pair.first.packageName,
                                valueStoreKeyFirst = itemModel.valueStoreKeyFirst,
                                valueStoreKeyFirstValue = PartnerApprovalTypeIdentifier.PENDING.value,
                                durationInMin = itemModel.numberValue,
                                allowedAppPackageName = pair.first.packageName,
                                allowedAppTitle = pair.first.appName,
                                headingMessage = pair.first.packageName
                            )
                            // Long-sentence mode also needs the sentence typed in. Filling this
                            // model with a non-empty title (kept from itemModel) opens
                            // EnterLongSentencePageContent further down, with the picked app
                            // attached.
                            currentSelectedLongSentenceItemModel.value = itemModel.copy(
                                appListSelected = listOf(pair.first),
                                appListHeading = pair.first.packageName,
                            )
                        }
                        AccountabilityPartnerTypeIdentifiers.NONE.value -> {
                            toastMessage.value =
                                context.getString(R.string.protective_mode_not_set_error)
                        }
                        else -> {
                            toastMessage.value =
                                context.getString(R.string.something_wrong_try_again)
                        }
                    }
                }
                else -> {
                    blockerPageViewModel.blockingEnableDisableAction(
                        key = pair.second.value,
                        appTitle = pair.first.appName,
                        packageName = pair.first.packageName,
                        requestAction = RequestActionTypeIdentifier.ENABLE
                    )
                    // Only users without premium see the interstitial. Its callback then opens the
                    // premium page for NO_ADS.
                    if (!isPremiumActiveValue(isPremiumActive)) {
                        GoogleAdMobUtil.showInterstitialAdApp(activity) {
                            mainActivityViewModel.setStateIsShowPremiumPage(true, PremiumFeatureIdentifiers.NO_ADS)
                        }
                    }
                }
            }
        }
    }

    // Back at this level closes the activity instead of stepping back. A BackHandler composed
    // later, such as one inside an overlay, takes precedence while it is enabled.
    BackHandler {
        activity.finish()
    }
    val modifier = Modifier
        .fillMaxSize()
        .background(color = nopoxBG)
    // Children of the Box stack in order, so later overlays draw above earlier ones. The
    // permission pages come last but one and cover everything else, and the snackbar sits on top.
    Box(
        modifier
    ) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item { BlockerPageHomeHeader() }
            items(settingsPageItemListValue(settingsPageItemList)) { settingsPageItem ->
                BlockerPageHomeList(
                    settingsPageItem,
                    blockerPageViewModel,
                    mainActivityViewModel,
                    expandedStateList,
                    currentCustomKeywordIdentifier,
                    currentSelectedAppItemId,
                    currentSelectedLongSentenceItemModel,
                    coroutineScope,
                    isShowPuONAlertDialog,
                    vpnPermissionLauncher,
                    requestedVpnModeBeforePermission,
                    accountabilityPartnerTypeValue,
                    context,
                    toastMessage,
                    isSetAppLockedValue,
                    activity,
                    launcherForBlockScreenImagePicker,
                    isPremiumActive,
                    whiteListKeywords,
                    blockListKeywords,
                    settingsKeywords,
                    isAccessibilityPermissionSkip,
                    hasAccessibilityPermission,
                    lifetimePlanDiscountText
                )
            }
            item { BlockerPageHomeFooter() }
        }

        FloatingActionWithText(
            label = activeSessionToastMessage.value.ifEmpty {
                stringResource(id = R.string.stop_me)
            },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(Dp(DisplayUnitConverterCompose.getDP(16))),
            onClick = { isShowActiveSessionPage.value = true })

        Crossfade(targetState = isShowActiveSessionPage.value) { showActiveSessionPage ->
            if (showActiveSessionPage) {
                StopMePageContent(
                    activeSessionKeyItem,
                    blockerPageViewModel,
                    mainActivityViewModel,
                    hasAccessibilityPermissionValue(hasAccessibilityPermission),
                    accountabilityPartnerTypeValue,
                    stopMePageCloseAction(
                        isShowActiveSessionPage,
                        coroutineScope,
                        appOpenFlowIdentifiers,
                        mainActivityViewModel
                    )
                )
            }
        }

        // The system-keyword page opens when the current keyword target is SYSTEM_KEYWORD. Setting
        // the target back to NONE closes it.
        Crossfade(targetState = currentCustomKeywordIdentifier.value == CustomKeywordIdentifiers.SYSTEM_KEYWORD) { showPage ->
            if (showPage) {
                SettingsKeywordPageContent(
                    mainActivityViewModel,
                    blockerPageViewModel,
                    settingsKeywordAction(
                        currentCustomKeywordIdentifier,
                        mainActivityViewModel,
                        context,
                        toastMessage,
                        accountabilityPartnerTypeValue,
                        blockerPageViewModel,
                        currentSelectedLongSentenceItemModel,
                        settingsPageItemList,
                        isPremiumActive,
                        settingsKeywords,
                        isShowAddCustomKeywordPage
                    ),
                )
            }
        }

        // Block and white lists share one page, and the current target tells it which list to
        // edit.
        Crossfade(targetState = currentCustomKeywordIdentifier.value == CustomKeywordIdentifiers.BLOCKLIST || currentCustomKeywordIdentifier.value == CustomKeywordIdentifiers.WHITELIST) { showPage ->
            if (showPage) {
                CustomKeywordPageContent(
                    keywordsTarget = currentCustomKeywordIdentifier.value,
                    mainActivityViewModel = mainActivityViewModel,
                    blockerPageViewModel = blockerPageViewModel,
                    customKeywordAction = customKeywordAction(
                        currentCustomKeywordIdentifier,
                        mainActivityViewModel,
                        context,
                        toastMessage,
                        accountabilityPartnerTypeValue,
                        blockerPageViewModel,
                        currentSelectedLongSentenceItemModel,
                        settingsPageItemList,
                        isPremiumActive,
                        blockListKeywords,
                        isShowAddCustomKeywordPage,
                        whiteListKeywords,
                        this@Box
                    ),
                    customKeywordDefault = customKeywordDefault(
                        settingsPageItemList,
                        blockerPageViewModel
                    )
                )
            }
        }

        Crossfade(targetState = isShowPuONAlertDialog.value) { showPuONAlertDialog ->
            if (showPuONAlertDialog) {
                val title = stringResource(id = R.string.pu_on_alert_title)
                val message = stringResource(id = R.string.pu_on_alert_message)
                val positiveButtonText = stringResource(id = R.string.yes)
                NopoXAlertDialog(
                    R.drawable.ic_alert,
                    title,
                    positiveButtonText,
                    message,
                    isShowPuONAlertDialog,
                    onPositiveButtonClick = puOnAlertConfirmAction(this@Box, deviceAdminLauncher)
                )
            }
        }

        // The add page reads the same keyword target, so the target must still be set while this
        // page is open.
        Crossfade(targetState = isShowAddCustomKeywordPage.value) { showAddCustomKeywordPage ->
            if (showAddCustomKeywordPage) {
                val isPremium = isPremiumActiveValue(isPremiumActive)
                val keywordsTarget = currentCustomKeywordIdentifier.value
                AddCustomKeywordPageContent(
                    isShowAddCustomKeywordPage,
                    keywordsTarget,
                    blockerPageViewModel,
                    isPremium,
                    addCustomKeywordValidateAction(
                        mainActivityViewModel,
                        context,
                        toastMessage,
                        settingsPageItemList,
                        isPremiumActive,
                        whiteListKeywords
                    ),
                    addCustomKeywordSaveAction(
                        activity,
                        accountabilityPartnerTypeValue,
                        blockerPageViewModel,
                        currentCustomKeywordIdentifier,
                        currentSelectedLongSentenceItemModel,
                        toastMessage,
                        context,
                        settingsPageItemList,
                        isPremiumActive,
                        mainActivityViewModel
                    )
                )
            }
        }

        // This list and the `when` below must agree. An identifier added to only one of them
        // either opens an empty overlay or never shows its page.
        Crossfade(
            targetState = currentSelectedAppItemId.value.identifier == SettingPageItemIdentifiers.LONG_SENTENCE_CUSTOM_MESSAGE ||
                currentSelectedAppItemId.value.identifier == SettingPageItemIdentifiers.CUSTOM_REDIRECT_URL_APP ||
                currentSelectedAppItemId.value.identifier == SettingPageItemIdentifiers.SET_APP_LOCK ||
                currentSelectedAppItemId.value.identifier == SettingPageItemIdentifiers.TOUCH_ID ||
                currentSelectedAppItemId.value.identifier == SettingPageItemIdentifiers.DISABLE_FORGOT_PASSWORD ||
                currentSelectedAppItemId.value.identifier == SettingPageItemIdentifiers.VPN ||
                currentSelectedAppItemId.value.identifier == SettingPageItemIdentifiers.REAL_FRIEND ||
                currentSelectedAppItemId.value.identifier == SettingPageItemIdentifiers.TIME_DELAY_CUSTOM_DURATION ||
                currentSelectedAppItemId.value.identifier == SettingPageItemIdentifiers.BLOCKED_SCREEN_COUNTDOWN ||
                currentSelectedAppItemId.value.identifier == SettingPageItemIdentifiers.SUGGEST_PROTECTIVE_MODE ||
                currentSelectedAppItemId.value.identifier == SettingPageItemIdentifiers.REQUEST_HISTORY ||
                currentSelectedAppItemId.value.identifier == SettingPageItemIdentifiers.KEEP_NOPOX_LIVE ||
                currentSelectedAppItemId.value.identifier == SettingPageItemIdentifiers.BLOCK_WHITELIST_DETECTED_APP ||
                currentSelectedAppItemId.value.identifier == SettingPageItemIdentifiers.VPN_NOTIFICATION_MESSAGE ||
                currentSelectedAppItemId.value.identifier == SettingPageItemIdentifiers.BLOCKED_SCREEN_MESSAGE
        ) { showSettingItemPage ->
            if (showSettingItemPage) {
                when (currentSelectedAppItemId.value.identifier) {
                    SettingPageItemIdentifiers.SET_APP_LOCK,
                    SettingPageItemIdentifiers.TOUCH_ID,
                    SettingPageItemIdentifiers.DISABLE_FORGOT_PASSWORD -> {
                        // For these three items, customMessage carries a "protection|<action>"
                        // command that picks the screen. An unknown command opens the overlay with
                        // nothing in it.
                        when (currentSelectedAppItemId.value.customMessage) {
                            "protection|disableForgotPassword",
                            "protection|change",
                            "protection|touchId",
                            "protection|off",
                            "protection|reset" -> {
                                AppPasswordPageHome(
                                    appPasswordPageAction(currentSelectedAppItemId, blockerPageViewModel)
                                )
                            }
                            "protection|set" -> {
                                SetPinPageContent(currentSelectedAppItemId, blockerPageViewModel)
                            }
                            else -> {
                                Timber.d("==>>")
                            }
                        }
                    }
                    SettingPageItemIdentifiers.VPN -> {
                        VpnCustomDnsPageContent(
                            currentSelectedAppItemId,
                            blockerPageViewModel,
                            mainActivityViewModel,
                            vpnCustomDnsAction(
                                activity,
                                vpnPermissionLauncher,
                                blockerPageViewModel,
                                requestedVpnModeBeforePermission,
                                toastMessage,
                                accountabilityPartnerTypeValue,
                                currentSelectedLongSentenceItemModel,
                                currentSelectedAppItemId,
                                context,
                                mainActivityViewModel,
                                isPremiumActive
                            )
                        )
                    }
                    SettingPageItemIdentifiers.REAL_FRIEND -> {
                        SetRealFriendEmailPageContent(
                            currentSelectedAppItemId,
                            blockerPageViewModel,
                            realFriendEmailAction(
                                blockerPageViewModel,
                                currentSelectedLongSentenceItemModel,
                                currentSelectedAppItemId,
                                context,
                                activity,
                                mainActivityViewModel,
                                toastMessage,
                                isPremiumActive
                            )
                        )
                    }
                    SettingPageItemIdentifiers.CUSTOM_REDIRECT_URL_APP -> {
                        if (currentSelectedAppItemId.value.numberValue == RedirectUrlAppTypeIdentifiers.URL.value) {
                            AddRedirectUrlPageContent(
                                currentSelectedAppItemId,
                                redirectUrlAction(
                                    accountabilityPartnerTypeValue,
                                    blockerPageViewModel,
                                    currentSelectedLongSentenceItemModel,
                                    currentSelectedAppItemId,
                                    context,
                                    activity,
                                    mainActivityViewModel,
                                    toastMessage,
                                    isPremiumActive
                                )
                            )
                        } else {
                            // The picker is shown instead of a page. Changing the identifier to
                            // PORN_BLOCKER closes this overlay, because that identifier is not in
                            // the list that drives the Crossfade. The rest of the item is kept so
                            // the ALL_APPS branch above can read it when the pick comes back.
                            mainActivityViewModel.setStateShowSelectAppPage(SelectedAppListIdentifier.ALL_APPS)
                            currentSelectedAppItemId.value =
                                currentSelectedAppItemId.value.copy(identifier = SettingPageItemIdentifiers.PORN_BLOCKER)
                        }
                    }
                    SettingPageItemIdentifiers.BLOCKED_SCREEN_COUNTDOWN -> {
                        AddBlockScreenCountDownPageContent(
                            currentSelectedAppItemId,
                            blockerPageViewModel,
                            blockScreenCountDownAction(
                                accountabilityPartnerTypeValue,
                                blockerPageViewModel,
                                currentSelectedLongSentenceItemModel,
                                currentSelectedAppItemId,
                                context,
                                activity,
                                mainActivityViewModel,
                                toastMessage,
                                isPremiumActive
                            )
                        )
                    }
                    SettingPageItemIdentifiers.KEEP_NOPOX_LIVE -> {
                        FaqPageContent(
                            keepAlivePageItemsValue(keepAlivePageItems)(),
                            { currentSelectedAppItemId.value = SettingPageItemModel() }
                        )
                    }
                    SettingPageItemIdentifiers.BLOCK_WHITELIST_DETECTED_APP -> {
                        BlockWhiteListDetectedAppsPageContent(
                            mainActivityViewModel,
                            blockerPageViewModel,
                            currentSelectedAppItemId.value,
                            accountabilityPartnerTypeValue,
                            { currentSelectedAppItemId.value = SettingPageItemModel() }
                        )
                    }
                    SettingPageItemIdentifiers.REQUEST_HISTORY -> {
                        PartnerRequestHistoryPageContent(
                            blockerPageViewModel,
                            { currentSelectedAppItemId.value = SettingPageItemModel() }
                        )
                    }
                    SettingPageItemIdentifiers.SUGGEST_PROTECTIVE_MODE -> {
                        // This runs during composition. Resetting the item right after closes the
                        // overlay, so the email is composed once rather than on every
                        // recomposition.
                        ProfilePageUtils.composeProtectiveModeSuggestionEmail(context) { message ->
                            toastMessage.value = message
                        }
                        currentSelectedAppItemId.value = SettingPageItemModel()
                    }
                    SettingPageItemIdentifiers.TIME_DELAY_CUSTOM_DURATION -> {
                        AddTimeDelayDurationPageContent(
                            currentSelectedAppItemId,
                            blockerPageViewModel,
                            timeDelayDurationAction(
                                accountabilityPartnerTypeValue,
                                blockerPageViewModel,
                                toastMessage,
                                context
                            )
                        )
                    }
                    SettingPageItemIdentifiers.LONG_SENTENCE_CUSTOM_MESSAGE -> {
                        AddCustomMessagePageContent(
                            currentSelectedAppItemId,
                            longSentenceCustomMessageAction(
                                blockerPageViewModel,
                                currentSelectedLongSentenceItemModel
                            )
                        )
                    }
                    SettingPageItemIdentifiers.BLOCKED_SCREEN_MESSAGE,
                    SettingPageItemIdentifiers.VPN_NOTIFICATION_MESSAGE -> {
                        AddCustomMessagePageContent(
                            currentSelectedAppItemId,
                            customMessageAction(blockerPageViewModel)
                        )
                    }
                    else -> {
                        Timber.d("==>>")
                    }
                }
            }
        }

        // A non-empty title is the only signal that opens this page. Clearing the title closes it.
        Crossfade(targetState = currentSelectedLongSentenceItemModel.value.title.isNotEmpty()) { enterLongSentenceMessagePage ->
            if (enterLongSentenceMessagePage) {
                EnterLongSentencePageContent(
                    currentSelectedLongSentenceItemModel,
                    blockerPageViewModel,
                    enterLongSentenceAction(blockerPageViewModel)
                )
            }
        }

        Crossfade(targetState = isShowAccessibilityPermissionPage) { showAccessibilityPermissionPage ->
            if (showAccessibilityPermissionPage) {
                AccessibilityTurnOnPage(
                    blockerPageViewModel,
                    accessibilityTurnOnAction(blockerPageViewModel, toastMessage)
                )
            }
        }

        Crossfade(targetState = isShowDisplayPopupPermissionPage) { showDisplayPopupPermissionPage ->
            if (showDisplayPopupPermissionPage) {
                DisplayPopUpWindowTurnOnPage(
                    blockerPageViewModel,
                    displayPopUpWindowTurnOnAction(blockerPageViewModel, toastMessage)
                )
            }
        }

        ShowSnackbar(toastMessage)
    }
}

private fun selectedAppValue(selectedApp: State<Pair<DisplayAppsItemModel, SelectedAppListIdentifier>?>): Pair<DisplayAppsItemModel, SelectedAppListIdentifier>? {
    return selectedApp.value
}

private fun isDisplayPopupPermissionSkipValue(isDisplayPopupPermissionSkip: State<Boolean>): Boolean {
    return isDisplayPopupPermissionSkip.value
}

fun whiteListKeywordsValue(whiteListKeywords: State<List<SelectedKeywordItemModel>>): List<SelectedKeywordItemModel> {
    return whiteListKeywords.value
}

fun blockListKeywordsValue(blockListKeywords: State<List<SelectedKeywordItemModel>>): List<SelectedKeywordItemModel> {
    return blockListKeywords.value
}

fun settingsKeywordsValue(settingsKeywords: State<List<SelectedKeywordItemModel>>): List<SelectedKeywordItemModel> {
    return settingsKeywords.value
}

private fun keepAlivePageItemsValue(keepAlivePageItems: State<Async<List<KeepNopoXAlivePageItemModel>>>): Async<List<KeepNopoXAlivePageItemModel>> {
    return keepAlivePageItems.value
}

fun isPremiumActiveValue(isPremiumActive: State<Boolean>): Boolean {
    return isPremiumActive.value
}

fun appOpenFlowIdentifiersValue(appOpenFlowIdentifiers: State<OutSideAppOpenFlowIdentifiers>): OutSideAppOpenFlowIdentifiers {
    return appOpenFlowIdentifiers.value
}

fun lifetimePlanDiscountTextValue(lifetimePlanDiscountText: State<String>): String {
    return lifetimePlanDiscountText.value
}

/**
 * Reading .value inside a composable subscribes the caller, so any change to the list recomposes
 * it.
 */
fun settingsPageItemListValue(settingsPageItemList: State<List<SettingPageItemModel>>): List<SettingPageItemModel> {
    return settingsPageItemList.value
}

fun hasAccessibilityPermissionValue(hasAccessibilityPermission: State<Boolean>): Boolean {
    return hasAccessibilityPermission.value
}

private fun hasDisplayPopupPermissionValue(hasDisplayPopupPermission: State<Boolean>): Boolean {
    return hasDisplayPopupPermission.value
}

private fun deviceBrandValue(deviceBrand: State<DeviceBrandIdentifiers>): DeviceBrandIdentifiers {
    return deviceBrand.value
}

fun isAccessibilityPermissionSkipValue(isAccessibilityPermissionSkip: State<Boolean>): Boolean {
    return isAccessibilityPermissionSkip.value
}
