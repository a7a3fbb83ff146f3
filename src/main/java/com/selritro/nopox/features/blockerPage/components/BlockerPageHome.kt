/*
 * Builds the blocker settings screen. BlockerPageHome reads Mavericks state from the activity-wide
 * MainActivityViewModel and the screen's BlockerPageViewModel, lists the settings items in a
 * LazyColumn and stacks full-screen overlays that open when shared MutableState holders, such as
 * currentSelectedAppItemId or currentCustomKeywordIdentifier, take matching values.
 * BlockerSettingItemView draws one item as a section header, the login row or a card whose
 * controls depend on its identifier. checkPremiumStatus gates actions on the premium state,
 * checkAccountabilityPartner turns a change into a pending partner request or a direct change by
 * the protective mode, and initVPNConnection stores the requested VPN mode before asking for
 * permission so the VPN launcher callback can apply it.
 */
package com.selritro.nopox.features.blockerPage.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.theme.nopoXTypography
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.res.stringResource
import com.selritro.nopox.commons.components.DownArrowIcon
import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksActivityViewModel
import com.airbnb.mvrx.compose.mavericksViewModel
import com.canhub.cropper.CropImageContract
import com.selritro.nopox.commons.components.FloatingActionWithText
import com.selritro.nopox.commons.components.NopoXAlertDialog
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.adDisplayUtils.GoogleAdMobUtil
import com.selritro.nopox.commons.utils.firebaseUtils.StorageUtils
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.pendingRequests.RequestActionTypeIdentifier
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.appPasswordPage.components.AppPasswordPageHome
import com.selritro.nopox.features.appPasswordPage.components.SetPinPageContent
import com.selritro.nopox.features.blockerPage.BlockerPageState
import com.selritro.nopox.features.blockerPage.data.KeepNopoXAlivePageItemModel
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
import kotlin.jvm.internal.Ref
import kotlin.collections.listOf
import org.joda.time.DateTime
import timber.log.Timber
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.selritro.nopox.commons.components.AddIconWithBg
import com.selritro.nopox.commons.components.CustomSwitch
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose.getDP
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose.getSP
import com.selritro.nopox.features.blockerPage.identifiers.AppLockTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.VpnConnectionTypeIdentifiers
import com.selritro.nopox.theme.accentColor
import com.selritro.nopox.commons.components.LottieLoadingView
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.features.mainActivityPage.utils.MainActivityUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.wrapContentHeight
import com.selritro.nopox.commons.components.VerticalGrid
import com.selritro.nopox.commons.components.appDisplay.AppDisplayIcon
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordPageActionIdentifiers

/**
 * Shows the item's customMessage as large bold accent text inside a padded, centred box; the
 * string is displayed exactly as stored, so any number formatting has to be done before it reaches
 * the model.
 */
@Composable
fun BlockScreenCountView(settingPageItemModel: SettingPageItemModel) {
    Box(
        modifier = Modifier
            .padding(
                vertical = DisplayUnitConverterCompose.getDP(2).dp,
                horizontal = DisplayUnitConverterCompose.getDP(16).dp
            ),
        contentAlignment = Alignment.Center
    ) {
        // All four paddings are zero, so the Box padding above is the only spacing; the 16sp line
        // height is smaller than the 22sp font, which keeps a single line compact.
        Text(
            modifier = Modifier.padding(
                top = DisplayUnitConverterCompose.getDP(0).dp,
                bottom = DisplayUnitConverterCompose.getDP(0).dp,
                start = DisplayUnitConverterCompose.getDP(0).dp,
                end = DisplayUnitConverterCompose.getDP(0).dp
            ),
            text = settingPageItemModel.customMessage,
            color = colorResource(id = R.color.accent_color),
            style = nopoXTypography.body1.copy(
                fontSize = DisplayUnitConverterCompose.getSP(22).sp,
                fontWeight = FontWeight.Bold
            ),
            lineHeight = DisplayUnitConverterCompose.getSP(16).sp
        )
    }
}

/**
 * Shows the custom block-screen image, loaded by Coil from the path or URI string held in
 * customMessage, with a close icon over its top-end corner that clears the image through
 * blockedScreenDisableAction.
 */
@Composable
fun BlockedScreenImageDisplayContainer(
    coroutineScope: CoroutineScope,
    settingPageItemModel: SettingPageItemModel,
    blockerPageViewModel: BlockerPageViewModel
) {
    // A Box stacks its children in order, so the Icon declared after the Image is drawn on top of
    // it and can be aligned to the Box's top-end corner.
    Box(modifier = Modifier.fillMaxWidth()) {
        // aspectRatio(1f) makes the height equal to the full width; with ContentScale.FillBounds a
        // picture that is not square is stretched to fill that square rather than cropped or
        // letterboxed.
        Image(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            painter = rememberAsyncImagePainter(settingPageItemModel.customMessage),
            contentDescription = null,
            contentScale = ContentScale.FillBounds
        )
        // Modifier order matters here: padding comes before size and clickable, so the 26dp tap
        // target sits 16dp in from the top and end edges and the padding itself is not clickable.
        Icon(
            modifier = Modifier
                .padding(
                    start = DisplayUnitConverterCompose.getDP(0).dp,
                    top = DisplayUnitConverterCompose.getDP(16).dp,
                    end = DisplayUnitConverterCompose.getDP(16).dp,
                    bottom = DisplayUnitConverterCompose.getDP(0).dp
                )
                .align(Alignment.TopEnd)
                .size(DisplayUnitConverterCompose.getDP(26).dp)
                .clickable {
                    // The analytics event is logged on the main thread before the removal work is
                    // started.
                    AmplitudeEventsUtil.amplitudeEventBlockerPage("delete_block_screen_image")
                    // The removal runs on Dispatchers.IO in the caller's scope, so the click
                    // returns at once; a scope from rememberCoroutineScope is cancelled when its
                    // composable leaves composition, which also cancels unfinished work started
                    // here.
                    coroutineScope.launch(Dispatchers.IO) {
                        blockedScreenDisableAction(
                            settingPageItemModel,
                            blockerPageViewModel = blockerPageViewModel
                        )
                    }
                },
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = null,
            tint = colorResource(id = R.color.button_large_gradient_top_default)
        )
    }
}

/**
 * Fixed message row used when no blocklist apps exist; the text is a literal string, not a
 * resource, so it is not translated with the rest of the screen.
 */
@Composable
fun NoAppSelectedView() {
    Row(
        modifier = Modifier.padding(
            top = DisplayUnitConverterCompose.getDP(34).dp,
            start = DisplayUnitConverterCompose.getDP(16).dp,
            end = DisplayUnitConverterCompose.getDP(16).dp,
            bottom = DisplayUnitConverterCompose.getDP(26).dp
        )
    ) {
        // The font size is given both directly and in the copied style; both are the same 20sp, so
        // the result does not depend on which one wins.
        Text(
            text = "No blocklist selected",
            fontSize = DisplayUnitConverterCompose.getSP(20).sp,
            style = nopoXTypography.body1.copy(
                fontSize = DisplayUnitConverterCompose.getSP(20).sp,
                color = colorResource(id = R.color.grey_9),
                fontWeight = FontWeight.Bold
            )
        )
    }
}

/**
 * Pill-shaped action button used inside cards. The click first logs an analytics event named from
 * the model's identifier, then runs onClick. When text is empty the label falls back to the active
 * or disable string chosen by model.switchStatus, so callers that pass no text get a status tab.
 */
@Composable
private fun CardTabButton(
  model : SettingPageItemModel,
  text: String = "",
  listCount:Int=0,
  isShowArrow: Boolean = false,
  onClick: () -> Unit
) {
  // RoundedCornerShape(50) is a percentage, so the ends stay fully round at any height. padding is
  // applied after clickable, so the whole pill including its padding is the tap target; the end
  // padding drops from 16 to 8 when the arrow is shown.
  Box(modifier = Modifier.background(color = colorResource(id = R.color.progress_track_bg), shape = RoundedCornerShape(50))
    .clickable {
      // The event name is tab_button_ plus the lowercased identifier, e.g. DAILY_REPORT gives
      // tab_button_daily_report; every tab of one model logs the same name whatever its label.
      AmplitudeEventsUtil.amplitudeEventBlockerPage("tab_button_" + model.identifier.name.lowercase())
      onClick()}
    .padding(start = DisplayUnitConverterCompose.getDP(16).dp
      ,top = DisplayUnitConverterCompose.getDP(6).dp
      ,end = if(isShowArrow)  DisplayUnitConverterCompose.getDP(8).dp else  DisplayUnitConverterCompose.getDP(16).dp
      ,bottom = DisplayUnitConverterCompose.getDP(6).dp
    ), contentAlignment = Alignment.Center) {

    // Accent marks a live setting: the switch is on or the count is non-zero. A keyword tab with
    // listCount 3 and switch off is still accent; with listCount 0 and switch off it is grey. The
    // arrow reuses the same colour id.
    val textColorId=if(model.switchStatus || listCount != 0) R.color.accent_color else R.color.sub_title_text_color
    Row(verticalAlignment = Alignment.CenterVertically) {
      Text(
        color = colorResource(id = textColorId),
        modifier = Modifier.padding(
          start = DisplayUnitConverterCompose.getDP(0).dp
          , top = DisplayUnitConverterCompose.getDP(0).dp
          , end = DisplayUnitConverterCompose.getDP(0).dp
          , bottom = DisplayUnitConverterCompose.getDP(0).dp
        ),
        text = text.ifEmpty {
          // stringResource is read inside ifEmpty's lambda, which runs inline during composition,
          // so the fallback label is only resolved when text is empty.
          if (model.switchStatus) stringResource(id = R.string.active) else stringResource(
          id = R.string.disable
        )
        }, style = nopoXTypography.body1.copy(
          fontSize = DisplayUnitConverterCompose.getSP(14).sp,
          fontWeight = FontWeight.Bold
        ), lineHeight = DisplayUnitConverterCompose.getSP(16).sp
      )
      // The arrow is the down-arrow icon rotated -90 degrees so it points to the end side; the
      // zero-size Spacer adds no gap between text and arrow.
      if(isShowArrow){
        Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(0).dp))
       DownArrowIcon(size = DisplayUnitConverterCompose.getDP(20).dp, rotation = -90f, tint = textColorId )
      }
    }

  }
}

/**
 * Root of the blocker page. Each recomposition re-reads the collected state, handles a pending app
 * selection once, and rebuilds the list and overlays. Pages talk to each other only through the
 * remembered holders created here, which are handed to list rows, overlay pages and the
 * activity-result launchers.
 */
@Composable
fun BlockerPageHome() {
    val context = LocalContext.current
    // Shared snackbar text written by launchers, handlers and overlays and shown by ShowSnackbar
    // at the end. The constant keys passed to remember here and below never change, so each holder
    // survives recomposition and is reset only when BlockerPageHome leaves composition.
    val toastMessage = remember(1) { mutableStateOf("") }
    val coroutineScope = rememberCoroutineScope()
    // The page must be hosted directly by an Activity: the cast of LocalContext throws a
    // ClassCastException for any other context, and the Activity is needed for finish, ads and
    // permission checks.
    val activity = LocalContext.current as Activity
    // mavericksActivityViewModel returns the view model scoped to the hosting Activity, so
    // selection, premium and overlay flags are shared with the rest of the activity, while the
    // BlockerPageViewModel below comes from mavericksViewModel.
    val mainActivityViewModel: MainActivityViewModel =
        mavericksActivityViewModel()
    // Each collectAsState call subscribes to one property only, so a change to another property of
    // the same state does not recompose readers of this value.
    val selectedApp = mainActivityViewModel.collectAsState(prop1 = MainActivityState::selectedApp)
    val isPremiumActive = mainActivityViewModel.collectAsState(prop1 = MainActivityState::isPremiumActive)
    val appOpenFlowIdentifiers =
        mainActivityViewModel.collectAsState(prop1 = MainActivityState::appOpenFlowIdentifiers)
    val lifetimePlanDiscountText =
        mainActivityViewModel.collectAsState(prop1 = MainActivityState::lifetimePlanDiscountText)
    val blockerPageViewModel: BlockerPageViewModel =
        mavericksViewModel()
    // Ordered list of setting rows; it drives the LazyColumn and every lookup below, either by
    // identifier or by valueStoreKeyFirst.
    val settingsPageItemList =
        blockerPageViewModel.collectAsState(prop1 = BlockerPageState::settingsPageItemList)
    // The two permission flags, the brand and the two skip flags together decide whether the
    // accessibility or popup-window pages cover the screen.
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
    // The three keyword lists are passed to list rows and keyword pages, where their sizes show in
    // tab labels and feed premium limits.
    val whiteListKeywords =
        blockerPageViewModel.collectAsState(prop1 = BlockerPageState::whiteListKeywords)
    val blockListKeywords =
        blockerPageViewModel.collectAsState(prop1 = BlockerPageState::blockListKeywords)
    val settingsKeywords =
        blockerPageViewModel.collectAsState(prop1 = BlockerPageState::settingsKeywords)
    // Async value, so the FAQ page below must unwrap it and cope with it not being loaded yet.
    val keepAlivePageItems =
        blockerPageViewModel.collectAsState(prop1 = BlockerPageState::keepAlivePageItems)
    // Identifiers whose inline info text is currently expanded; one list is shared by every row,
    // so several rows can be expanded at once.
    val expandedStateList =
        remember(2) { mutableStateListOf<SettingPageItemIdentifiers>() }
    // Which keyword overlay is open: SYSTEM_KEYWORD shows the settings-keyword page, BLOCKLIST or
    // WHITELIST the custom keyword page, anything else neither. The add-keyword page also reads it
    // as the list it targets.
    val currentCustomKeywordIdentifier =
        remember(3) { mutableStateOf(CustomKeywordIdentifiers.NONE) }
    // Setting whose full-screen page is open; its identifier selects the page in the large
    // Crossfade below, and resetting it to SettingPageItemModel() closes the page. For ALL_APPS
    // picks it also supplies the setting the picked app belongs to.
    val currentSelectedAppItemId = remember(4) { mutableStateOf(SettingPageItemModel()) }
    // Model for the long-sentence entry page, which is composed while this model's title is
    // non-empty.
    val currentSelectedLongSentenceItemModel = remember(5) { mutableStateOf(SettingPageItemModel()) }
    val isShowAddCustomKeywordPage = remember(6) { mutableStateOf(false) }
    val settingsPageSystemKeywordsPageErrorOutPut =
        remember(7) { mutableStateOf(Pair(null, null)) }
    // Shows the PuON alert dialog, whose positive button is wired to the device-admin launcher.
    val isShowPuONAlertDialog = remember(8) { mutableStateOf(false) }
    // Starts true when the app was opened through the STOP_ME_WIDGET flow, so the stop-me page is
    // visible on first frame; the initial value is computed once, so later changes of
    // appOpenFlowIdentifiers do not reopen it.
    val isShowActiveSessionPage =
        remember(9) { mutableStateOf(appOpenFlowIdentifiersValue(appOpenFlowIdentifiers) == OutSideAppOpenFlowIdentifiers.STOP_ME_WIDGET) }
    // Recomputed on every recomposition, not remembered: the accessibility page stays up until the
    // permission is granted or the skip flag is set, and disappears as soon as either state
    // changes.
    val isShowAccessibilityPermissionPage =
        !hasAccessibilityPermissionValue(hasAccessibilityPermission) && !isAccessibilityPermissionSkipValue(isAccessibilityPermissionSkip)
    // Only devices whose brand resolves to XIAOMI get the popup-window page, and only while that
    // permission is missing and not skipped; every other brand never sees it.
    val isShowDisplayPopupPermissionPage =
        deviceBrandValue(deviceBrand) == DeviceBrandIdentifiers.XIAOMI && !hasDisplayPopupPermissionValue(hasDisplayPopupPermission) && !isDisplayPopupPermissionSkipValue(isDisplayPopupPermissionSkip)
    // Filled by updateStopMeButtonTexts; while empty, the floating button falls back to the
    // stop_me string.
    val activeSessionToastMessage = remember(10) { mutableStateOf("") }
    // Also filled by updateStopMeButtonTexts and handed to StopMePageContent.
    val activeSessionKeyItem = remember(11) { mutableStateOf("") }
    // Carries the setting model, with numberValue already set to the wanted VPN mode, from
    // initVPNConnection launching the consent dialog to vpnPermissionLauncher receiving the
    // result.
    val requestedVpnModeBeforePermission = remember(12) { mutableStateOf(SettingPageItemModel()) }
    // The protective mode is the numberValue of the SECTION_ACCOUNTABILITY_PARTNER row, compared
    // later with AccountabilityPartnerTypeIdentifiers values; it falls back to 0L when that row is
    // absent.
    val accountabilityPartnerTypeValue =
        settingsPageItemListValue(settingsPageItemList).firstOrNull { it.identifier == SettingPageItemIdentifiers.SECTION_ACCOUNTABILITY_PARTNER }?.numberValue
            ?: 0L
    // App-lock type taken from the SET_APP_LOCK row's numberValue, 0L when the row is absent;
    // passed to every list row.
    val isSetAppLockedValue =
        settingsPageItemListValue(settingsPageItemList).firstOrNull { it.identifier == SettingPageItemIdentifiers.SET_APP_LOCK }?.numberValue
            ?: 0L
    Timber.d("appOpenFlowIdentifiers==>>${appOpenFlowIdentifiersValue(appOpenFlowIdentifiers)}")
    // The result code is ignored: success is judged by DeviceAdminUtils.isActive() after the admin
    // screen closes, so closing it while admin is already active also counts as success.
    val deviceAdminLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (DeviceAdminUtils.isActive()) {
                AmplitudeEventsUtil.amplitudeEventBlockerPage("admin_permission_success")
                toastMessage.value = context.getString(R.string.success)
                // On success the PREVENT_UNINSTALL_SETTINGS row is enabled with numberValue 1; if
                // that row is missing from the list, an empty key is passed instead.
                blockerPageViewModel.blockingEnableDisableAction(
                    valueStoreKeyFirst = settingsPageItemListValue(settingsPageItemList).firstOrNull { it.identifier == SettingPageItemIdentifiers.PREVENT_UNINSTALL_SETTINGS }?.valueStoreKeyFirst
                        ?: "",
                    numberValue = 1L,
                    requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE
                )
            } else {
                toastMessage.value = context.getString(R.string.something_wrong_try_again)
            }
        }
    // Also ignores the result code and re-checks the permission. On success it replays the request
    // saved in requestedVpnModeBeforePermission, so the mode chosen before the dialog, with its
    // key and customMessage, is the one enabled.
    val vpnPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (!VpnServiceUtils.hasVpnPermission(activity)) {
                toastMessage.value = context.getString(R.string.something_wrong_try_again)
            } else {
                toastMessage.value = context.getString(R.string.success)
                blockerPageViewModel.blockingEnableDisableAction(
                    valueStoreKeyFirst = requestedVpnModeBeforePermission.value.valueStoreKeyFirst,
                    numberValue = requestedVpnModeBeforePermission.value.numberValue,
                    customMessage = requestedVpnModeBeforePermission.value.customMessage,
                    requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE
                )
            }
        }
    // Receives the cropped image; an unsuccessful crop or a null bitmap ends here with no change
    // and no message.
    val launcherForBlockScreenImagePicker =
        rememberLauncherForActivityResult(contract = CropImageContract()) { result ->
            if (result.isSuccessful) {
                val bitmap = result.getBitmap(context)
                if (bitmap != null) {
                    // The file name gets the current millisecond count appended, so each new image
                    // has a distinct name and never overwrites the previous file before it is
                    // deleted.
                    val imageFileName = "block_screen_image_" + DateTime.now().millis
                    StorageUtils.storeBitmapInPhotosDir(bitmap, imageFileName)
                    // The stored file is looked up again with .png appended to the name; if it
                    // cannot be found, the path becomes an empty string rather than null.
                    val uri = StorageUtils.getImageFromPhotosDirectory("$imageFileName.png")
                    val newImagePath = uri?.toString() ?: ""
                    // Only when the list holds a BLOCKED_SCREEN_IMAGE row is the previous file,
                    // whose path is that row's customMessage, deleted and the new path stored in
                    // the row; the old file is removed before the row is updated.
                    val oldBlockedScreenImageItemId =
                        settingsPageItemListValue(settingsPageItemList).firstOrNull { it.identifier == SettingPageItemIdentifiers.BLOCKED_SCREEN_IMAGE }
                    if (oldBlockedScreenImageItemId != null) {
                        StorageUtils.deleteFile(oldBlockedScreenImageItemId.customMessage)
                        blockerPageViewModel.blockingEnableDisableAction(
                            valueStoreKeyFirst = oldBlockedScreenImageItemId.valueStoreKeyFirst,
                            customMessage = newImagePath,
                            requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE
                        )
                    }
                }
            }
        }
    // Runs once each time the page enters composition. The BooleanRef is a mutable flag shared by
    // reference with updateStopMeButtonTexts on Dispatchers.IO; onDispose sets it false so that
    // work can see the page has gone.
    DisposableEffect(Unit) {
        val isEffectActive = Ref.BooleanRef().apply { element = true }
        coroutineScope.launch(Dispatchers.IO) {
            updateStopMeButtonTexts(isEffectActive, activeSessionToastMessage, activeSessionKeyItem)
        }
        onDispose {
            isEffectActive.element = false
        }
    }
    // Once per entry: both permission flags are refreshed in the view model, which recomputes the
    // permission-page conditions above. Non-premium users also get both interstitial ads loaded
    // ahead of use.
    LaunchedEffect(key1 = Unit) {
        blockerPageViewModel.setStateHasDisplayPopupPermission()
        blockerPageViewModel.setStateHasAccessibilityPermission()
        if (!isPremiumActiveValue(isPremiumActive)) {
            GoogleAdMobUtil.loadInterstitialAdKeyword(activity)
            GoogleAdMobUtil.loadInterstitialAdApp(activity)
        }
    }

    // A non-null selectedApp pairs the picked app with the list it was picked for. It is cleared
    // first, so the recomposition caused by that change finds null and does not handle the same
    // pick twice.
    selectedAppValue(selectedApp)?.let { pair ->
        mainActivityViewModel.setStateSelectedApp(null)
        // Non-premium users may not add an app whose package is in
        // BlockerPageUtils.settingAppPackageName; they get an error message and the premium page
        // for PREVENT_UNINSTALL instead.
        if (!isPremiumActiveValue(isPremiumActive) && BlockerPageUtils.settingAppPackageName.contains(pair.first.packageName)) {
            toastMessage.value = context.getString(R.string.premium_feature_setting_app_error)
            mainActivityViewModel.setStateIsShowPremiumPage(true, PremiumFeatureIdentifiers.PREVENT_UNINSTALL)
        } else {
            // ALL_APPS, VPN_WHITELIST_APPS and WHITELIST_UNSUPPORTED_BROWSER picks go through the
            // protective mode as pending requests; every other list kind is enabled at once in the
            // else branch.
            when (pair.second) {
                SelectedAppListIdentifier.ALL_APPS,
                SelectedAppListIdentifier.VPN_WHITELIST_APPS,
                SelectedAppListIdentifier.WHITELIST_UNSUPPORTED_BROWSER -> {
                    // Without a matching setting item the whole page stops composing for this pass
                    val itemModel = if (pair.second != SelectedAppListIdentifier.ALL_APPS) {
                        settingsPageItemListValue(settingsPageItemList).find { it.valueStoreKeyFirst == pair.second.value }
                            ?: return
                    } else {
                        // For ALL_APPS the setting comes from currentSelectedAppItemId, which the
                        // CUSTOM_REDIRECT_URL_APP branch below leaves filled, with its identifier
                        // switched to PORN_BLOCKER, when it opens the all-apps picker.
                        currentSelectedAppItemId.value
                    }
                    // The request key joins the setting key and the package with a pipe, e.g. key
                    // redirect_key and package com.example.app give redirect_key|com.example.app,
                    // so one setting can hold a separate request per app. requestIdentifier is the
                    // first PartnerPendingRequestIdentifier whose value equals
                    // requestStoreKeyFirst, or null.
                    when (accountabilityPartnerTypeValue) {
                        // TIME_DELAY and REAL_FRIEND modes share this branch and only store the
                        // pending request.
                        AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value,
                        AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value -> {
                            blockerPageViewModel.storeNewPendingRequest(
                                requestIdentifier = PartnerPendingRequestIdentifier.values()
                                    .find { it.value == itemModel.requestStoreKeyFirst },
                                itemKey = itemModel.valueStoreKeyFirst + "|" + pair.first.packageName,
                                valueStoreKey = itemModel.valueStoreKeyFirst,
                                approvalType = PartnerApprovalTypeIdentifier.PENDING.value,
                                numberValue = itemModel.numberValue,
                                packageName = pair.first.packageName,
                                appName = pair.first.appName
                            )
                        }

                        // LONG_SENTENCE stores the same request and then fills
                        // currentSelectedLongSentenceItemModel, so the entry page opens if the
                        // setting has a title.
                        AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value -> {
                            blockerPageViewModel.storeNewPendingRequest(
                                requestIdentifier = PartnerPendingRequestIdentifier.values()
                                    .find { it.value == itemModel.requestStoreKeyFirst },
                                itemKey = itemModel.valueStoreKeyFirst + "|" + pair.first.packageName,
                                valueStoreKey = itemModel.valueStoreKeyFirst,
                                approvalType = PartnerApprovalTypeIdentifier.PENDING.value,
                                numberValue = itemModel.numberValue,
                                packageName = pair.first.packageName,
                                appName = pair.first.appName
                            )
                            // The copy carries only the picked app in selectedAppsList, so the
                            // sentence page refers to this one app, not to the setting's full
                            // list.
                            currentSelectedLongSentenceItemModel.value = itemModel.copy(
                                selectedAppsList = listOf(pair.first),
                            )
                        }
                        // Without a protective mode the pick is dropped with an error; the
                        // selection was already cleared, so the user has to pick again.
                        AccountabilityPartnerTypeIdentifiers.NONE.value -> {
                            toastMessage.value =
                                context.getString(R.string.protective_mode_not_set_error)
                        }
                        else -> {
                            // Any mode value not listed above is reported as a generic error and
                            // nothing is stored.
                            toastMessage.value =
                                context.getString(R.string.something_wrong_try_again)
                        }
                    }
                }
                else -> {
                    // Direct enable using the list identifier's value as the storage key, plus the
                    // app name and package.
                    blockerPageViewModel.blockingEnableDisableAction(
                        valueStoreKeyFirst = pair.second.value,
                        appName = pair.first.appName,
                        packageName = pair.first.packageName,
                        requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE
                    )
                    // Non-premium users then get the app interstitial; its callback opens the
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

    // Back on this screen finishes the activity instead of navigating; a BackHandler registered
    // later, for example inside an overlay page, takes precedence because the dispatcher calls the
    // most recently added enabled callback first.
    BackHandler {
        activity.finish()
    }
    val modifier = Modifier
        .fillMaxSize()
        .background(color = nopoxBG)
    // Children of this Box are stacked in source order: the list, the floating stop-me button,
    // then each Crossfade overlay, with the permission pages and finally the snackbar drawn on top
    // of everything else.
    Box(
        modifier
    ) {
        // Header spacer, one row per setting item, footer spacer; the footer leaves room so the
        // last row can scroll clear of the floating button.
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item { BlockerPageHomeHeader() }
            // Each row receives the shared holders, launchers and keyword lists so a tap inside it
            // can open an overlay or start a permission flow defined in this function.
            items(settingsPageItemListValue(settingsPageItemList)) { settingsPageItem ->
                BlockerPageItem(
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

        // The label is the active-session text when there is one; tapping sets
        // isShowActiveSessionPage, which the next Crossfade turns into the stop-me page.
        FloatingActionWithText(
            text = activeSessionToastMessage.value.ifEmpty {
                stringResource(id = R.string.stop_me)
            },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(Dp(DisplayUnitConverterCompose.getDP(16))),
            onClick = { isShowActiveSessionPage.value = true })

        // Each Crossfade fades between composing and not composing its page; when the target turns
        // false the page fades out and its remembered state is discarded, so reopening starts
        // fresh.
        Crossfade(targetState = isShowActiveSessionPage.value) { showActiveSessionPage ->
            if (showActiveSessionPage) {
                // StopMeWidgetDismissAction is built with the visibility holder, the scope, the
                // open-flow state and the activity view model.
                StopMePageContent(
                    activeSessionKeyItem,
                    blockerPageViewModel,
                    mainActivityViewModel,
                    hasAccessibilityPermissionValue(hasAccessibilityPermission),
                    accountabilityPartnerTypeValue,
                    StopMeWidgetDismissAction(
                        isShowActiveSessionPage,
                        coroutineScope,
                        appOpenFlowIdentifiers,
                        mainActivityViewModel
                    )
                )
            }
        }

        // SYSTEM_KEYWORD opens the settings-keyword page; its KeywordPageActionHandler is built
        // from the same holders, including isShowAddCustomKeywordPage and the settings keyword
        // list.
        Crossfade(targetState = currentCustomKeywordIdentifier.value == CustomKeywordIdentifiers.SYSTEM_KEYWORD) { showPage ->
            if (showPage) {
                SettingsKeywordPageContent(
                    mainActivityViewModel,
                    blockerPageViewModel,
                    KeywordPageActionHandler(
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

        // One overlay serves both BLOCKLIST and WHITELIST; the current identifier is passed as
        // customKeywordIdentifiers, and the handler receives both keyword lists.
        Crossfade(targetState = currentCustomKeywordIdentifier.value == CustomKeywordIdentifiers.BLOCKLIST || currentCustomKeywordIdentifier.value == CustomKeywordIdentifiers.WHITELIST) { showPage ->
            if (showPage) {
                CustomKeywordPageContent(
                    customKeywordIdentifiers = currentCustomKeywordIdentifier.value,
                    mainActivityViewModel = mainActivityViewModel,
                    blockerPageViewModel = blockerPageViewModel,
                    onBack = BlockerPageCustomKeywordHandler(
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
                        whiteListKeywords
                    ),
                    bulkKeywords = BlockerPageKeywordListHandler(
                        settingsPageItemList,
                        blockerPageViewModel
                    )
                )
            }
        }

        // Dialog for the PuON alert; the holder is passed in as well, and
        // DeviceAdminLauncherAction is built with this@Box, the enclosing BoxScope, together with
        // deviceAdminLauncher.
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
                    isSubmitClick = DeviceAdminLauncherAction(this@Box, deviceAdminLauncher)
                )
            }
        }

        // The add-keyword page reads premium status and the target list on each recomposition;
        // keywordsTarget is whatever keyword identifier is current when the page is shown.
        Crossfade(targetState = isShowAddCustomKeywordPage.value) { showAddCustomKeywordPage ->
            if (showAddCustomKeywordPage) {
                val isPremium = isPremiumActiveValue(isPremiumActive)
                val keywordsTarget = currentCustomKeywordIdentifier.value
                // Two handlers are passed: CustomKeywordActionHandler with the whitelist, and
                // CustomKeywordResultHandler with the protective mode, the long-sentence holder
                // and the activity.
                AddCustomKeywordPageContent(
                    isShowAddCustomKeywordPage,
                    keywordsTarget,
                    blockerPageViewModel,
                    isPremium,
                    CustomKeywordActionHandler(
                        mainActivityViewModel,
                        context,
                        toastMessage,
                        settingsPageItemList,
                        isPremiumActive,
                        whiteListKeywords
                    ),
                    CustomKeywordResultHandler(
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

        // Opens a full page for any of these fifteen identifiers; the when below chooses which
        // one. Every other identifier, PORN_BLOCKER included, leaves this overlay closed.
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
                // The page is chosen from currentSelectedAppItemId itself, not from the
                // Crossfade's boolean, so it always follows the latest model.
                when (currentSelectedAppItemId.value.identifier) {
                    SettingPageItemIdentifiers.SET_APP_LOCK,
                    SettingPageItemIdentifiers.TOUCH_ID,
                    SettingPageItemIdentifiers.DISABLE_FORGOT_PASSWORD -> {
                        // For the three app-lock rows the sub-page is picked by customMessage: the
                        // listed protection tags other than protection|set open
                        // AppPasswordPageHome, protection|set opens PIN setup, and any other tag
                        // composes nothing while the overlay stays selected.
                        when (currentSelectedAppItemId.value.customMessage) {
                            "protection|disableForgotPassword",
                            "protection|change",
                            "protection|touchId",
                            "protection|off",
                            "protection|reset" -> {
                                AppPasswordPageHome(
                                    CustomMessageToggleHandler(currentSelectedAppItemId, blockerPageViewModel)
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
                        // VPN custom DNS page; VpnSettingHandler receives the VPN launcher and
                        // requestedVpnModeBeforePermission along with the premium and
                        // protective-mode state.
                        VpnCustomDnsPageContent(
                            currentSelectedAppItemId,
                            blockerPageViewModel,
                            mainActivityViewModel,
                            VpnSettingHandler(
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
                        // Real-friend page; RealFriendSettingHandler gets the long-sentence holder
                        // and the selected-item holder it can reset.
                        SetRealFriendEmailPageContent(
                            currentSelectedAppItemId,
                            blockerPageViewModel,
                            RealFriendSettingHandler(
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
                        // URL mode shows the URL entry page. Any other mode opens the all-apps
                        // picker and swaps the identifier to PORN_BLOCKER, which closes this
                        // overlay while keeping the rest of the model for the ALL_APPS handling
                        // above.
                        if (currentSelectedAppItemId.value.numberValue == RedirectUrlAppTypeIdentifiers.URL.value) {
                            AddRedirectUrlPageContent(
                                currentSelectedAppItemId,
                                AccountabilityPartnerSettingHandler(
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
                            mainActivityViewModel.setStateShowSelectAppPage(SelectedAppListIdentifier.ALL_APPS)
                            currentSelectedAppItemId.value =
                                currentSelectedAppItemId.value.copy(identifier = SettingPageItemIdentifiers.PORN_BLOCKER)
                        }
                    }
                    SettingPageItemIdentifiers.BLOCKED_SCREEN_COUNTDOWN -> {
                        // Countdown page uses AccountabilityPartnerSettingAltHandler, a different
                        // handler from the redirect page's AccountabilityPartnerSettingHandler,
                        // though both take the same arguments.
                        AddBlockScreenCountDownPageContent(
                            currentSelectedAppItemId,
                            blockerPageViewModel,
                            AccountabilityPartnerSettingAltHandler(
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
                        // Invoking the Async unwraps its current value, which is null while the
                        // FAQ items are not loaded; the close lambda resets the holder to an empty
                        // model.
                        FaqPageContent(
                            keepAlivePageItemsValue(keepAlivePageItems)(),
                            { currentSelectedAppItemId.value = SettingPageItemModel() }
                        )
                    }
                    SettingPageItemIdentifiers.BLOCK_WHITELIST_DETECTED_APP -> {
                        // The detected-apps page gets the current model by value plus a close
                        // lambda that resets the holder.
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
                    // Not a page: when this branch composes, the suggestion email is started, any
                    // message is routed to the snackbar, and the holder is reset so the next pass
                    // leaves this branch.
                    SettingPageItemIdentifiers.SUGGEST_PROTECTIVE_MODE -> {
                        ProfilePageUtils.composeProtectiveModeSuggestionEmail(context) { message ->
                            toastMessage.value = message
                        }
                        currentSelectedAppItemId.value = SettingPageItemModel()
                    }
                    SettingPageItemIdentifiers.TIME_DELAY_CUSTOM_DURATION -> {
                        // TimeDelayRequestHandler gets the protective mode, the view model and the
                        // snackbar holder.
                        AddTimeDelayDurationPageContent(
                            currentSelectedAppItemId,
                            blockerPageViewModel,
                            TimeDelayRequestHandler(
                                accountabilityPartnerTypeValue,
                                blockerPageViewModel,
                                toastMessage,
                                context
                            )
                        )
                    }
                    // The long-sentence custom message and the two plain message rows share
                    // AddCustomMessagePageContent but pass different handlers:
                    // LongSentenceRequestHandler with the long-sentence holder here,
                    // EnableBlockingHandler for the others.
                    SettingPageItemIdentifiers.LONG_SENTENCE_CUSTOM_MESSAGE -> {
                        AddCustomMessagePageContent(
                            currentSelectedAppItemId,
                            LongSentenceRequestHandler(
                                blockerPageViewModel,
                                currentSelectedLongSentenceItemModel
                            )
                        )
                    }
                    SettingPageItemIdentifiers.BLOCKED_SCREEN_MESSAGE,
                    SettingPageItemIdentifiers.VPN_NOTIFICATION_MESSAGE -> {
                        AddCustomMessagePageContent(
                            currentSelectedAppItemId,
                            EnableBlockingHandler(blockerPageViewModel)
                        )
                    }
                    else -> {
                        // Unreachable for the fifteen identifiers above only if every one has a
                        // branch; any identifier without a branch shows an empty overlay.
                        Timber.d("==>>")
                    }
                }
            }
        }

        Crossfade(targetState = currentSelectedLongSentenceItemModel.value.title.isNotEmpty()) { enterLongSentenceMessagePage ->
            if (enterLongSentenceMessagePage) {
                // The sentence page receives the holder and SettingItemDisableAction.
                EnterLongSentencePageContent(
                    currentSelectedLongSentenceItemModel,
                    blockerPageViewModel,
                    SettingItemDisableAction(blockerPageViewModel)
                )
            }
        }

        // The permission overlays are composed last among the pages so they cover any open page;
        // they vanish once the values computed above turn false.
        Crossfade(targetState = isShowAccessibilityPermissionPage) { showAccessibilityPermissionPage ->
            if (showAccessibilityPermissionPage) {
                AccessibilityTurnOnPage(
                    blockerPageViewModel,
                    AccessibilityPermissionMessageHandler(blockerPageViewModel, toastMessage)
                )
            }
        }

        Crossfade(targetState = isShowDisplayPopupPermissionPage) { showDisplayPopupPermissionPage ->
            if (showDisplayPopupPermissionPage) {
                DisplayPopUpWindowTurnOnPage(
                    blockerPageViewModel,
                    DisplayPopupPermissionMessageHandler(blockerPageViewModel, toastMessage)
                )
            }
        }

        // ShowSnackbar observes toastMessage; any writer above surfaces its text here, on top of
        // all overlays.
        ShowSnackbar(toastMessage)
    }
}

// Spacer items at the top (8) and the bottom (100, room for the stop-me button) of the list.
@Composable
private fun BlockerPageHomeHeader() {
    // Header spacer of 8 scaled dp.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(
                DisplayUnitConverterCompose.getDP(8).dp,
            ),
    )
}

@Composable
private fun BlockerPageHomeFooter() {
    // Footer spacer of 100 scaled dp.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(
                DisplayUnitConverterCompose.getDP(100).dp,
            ),
    )
}

/**
 * Plain readers of State.value; calling one inside a composable reads the state there, so that
 * composable recomposes when the value changes.
 */
private fun selectedAppValue(selectedApp: State<Pair<DisplayAppsItemModel, SelectedAppListIdentifier>?>): Pair<DisplayAppsItemModel, SelectedAppListIdentifier>? {
    return selectedApp.value
}

private fun isDisplayPopupPermissionSkipValue(isDisplayPopupPermissionSkip: State<Boolean>): Boolean {
    return isDisplayPopupPermissionSkip.value
}

/**
 * Same kind of reader for the whitelist keywords.
 */
fun whiteListKeywordsValue(whiteListKeywords: State<List<SelectedKeywordItemModel>>): List<SelectedKeywordItemModel> {
    return whiteListKeywords.value
}

fun blockListKeywordsValue(blockListKeywords: State<List<SelectedKeywordItemModel>>): List<SelectedKeywordItemModel> {
    return blockListKeywords.value
}

fun settingsKeywordsValue(settingsKeywords: State<List<SelectedKeywordItemModel>>): List<SelectedKeywordItemModel> {
    return settingsKeywords.value
}

/**
 * Returns the Async wrapper unchanged; callers unwrap it themselves.
 */
private fun keepAlivePageItemsValue(keepAlivePageItems: State<Async<List<KeepNopoXAlivePageItemModel>>>): Async<List<KeepNopoXAlivePageItemModel>> {
    return keepAlivePageItems.value
}

/**
 * Reader for the premium flag, used both in composition and in callbacks.
 */
fun isPremiumActiveValue(isPremiumActive: State<Boolean>): Boolean {
    return isPremiumActive.value
}

fun appOpenFlowIdentifiersValue(appOpenFlowIdentifiers: State<OutSideAppOpenFlowIdentifiers>): OutSideAppOpenFlowIdentifiers {
    return appOpenFlowIdentifiers.value
}

fun lifetimePlanDiscountTextValue(lifetimePlanDiscountText: State<String>): String {
    return lifetimePlanDiscountText.value
}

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

/**
 * Draws a single row of the blocker settings list and picks its header, card or special section by identifier.
 */
@Composable
internal fun BlockerSettingItemView(
    modifier: Modifier,
    model: SettingPageItemModel,
    blockerPageViewModel: BlockerPageViewModel,
    activityViewModel: MainActivityViewModel,
    isPremiumActive: Boolean,
    infoActiveList: SnapshotStateList<SettingPageItemIdentifiers>,
    showCustomKeywordPage: MutableState<CustomKeywordIdentifiers>,
    blockListKeywords: List<SelectedKeywordItemModel>,
    whiteListKeywords: List<SelectedKeywordItemModel>,
    showCustomMessagePage: MutableState<SettingPageItemModel>,
    showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    coroutineScope: CoroutineScope,
    isAccessibilityPermissionSkip: Boolean,
    hasAccessibilityPermission: Boolean,
    showPuOnAlertPage: MutableState<Boolean>,
    vpnPermissionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    requestedVpnModeBeforePermission: MutableState<SettingPageItemModel>,
    currentAccountabilityPartner: Long,
    context: Context,
    toast: MutableState<String>,
    isAppLockSet: Long,
    settingsKeywords: List<SelectedKeywordItemModel>,
    lifetimePlanDiscountText: String,
    activity: Activity,
    launcherForBlockScreenImagePicker: ManagedActivityResultLauncher<CropImageContractOptions, CropImageView.CropResult>
) {

    // Hidden rows draw nothing at all, not even spacing.
    if (!model.isShow) {
        return
    }
    // Once accessibility is granted, the alert section header and the accessibility-permission row
    // are dropped as well.
    if (hasAccessibilityPermission && (model.identifier == SettingPageItemIdentifiers.SECTION_ALERT
                || model.identifier == SettingPageItemIdentifiers.ACCESSIBILITY_PERMISSION)
    )
        return


    // Read once per composition; the info icon's tint and the expanded text below both use this
    // value.
    val isInfoActive = infoActiveList.contains(model.identifier)
    // Both pending-request lists are shown together, first list then second; a null list counts as
    // empty.
    val pendingRequests = model.pendingRequestItemModelFirst.orEmpty()
        .plus(model.pendingRequestItemModelSecond.orEmpty())
    // remember without keys builds these pairs once per row entry, using context.getString because
    // stringResource cannot be called inside remember's calculation lambda. Their order is the
    // radio order: off, normal, powerful, custom.
    val vpnStatesList = remember {
        listOf(
            Pair(
                context.getString(R.string.off),
                VpnConnectionTypeIdentifiers.OFF
            ),
            Pair(
                context.getString(R.string.normal),
                VpnConnectionTypeIdentifiers.NORMAL
            ),
            Pair(
                context.getString(R.string.powerful),
                VpnConnectionTypeIdentifiers.POWERFUL
            ),
            Pair(
                context.getString(R.string.custom),
                VpnConnectionTypeIdentifiers.CUSTOM
            )
        )
    }
    // Same for the redirect choices: URL first, then app.
    val redirectUrlAppStatesList =
        remember {
            listOf(
                Pair(
                    context.getString(R.string.custom_redirect_url_tag),
                    RedirectUrlAppTypeIdentifiers.URL
                ),
                Pair(
                    context.getString(R.string.custom_redirect_app_tag),
                    RedirectUrlAppTypeIdentifiers.APP
                )
            )
        }

    // Three layouts: the premium/login row, a section header for the SECTION_ identifiers, or a
    // card for every other identifier.
    when (model.identifier) {
        SettingPageItemIdentifiers.PREMIUM_LOGIN_ICON -> {
            PremiumIconLoginView(
                activityViewModel,
                modifier,
                model,
                isPremiumActive
            )
        }

        SettingPageItemIdentifiers.SECTION_ALERT,
        SettingPageItemIdentifiers.SECTION_ACCOUNTABILITY_PARTNER,
        SettingPageItemIdentifiers.SECTION_CONTENT_BLOCKING,
        SettingPageItemIdentifiers.SECTION_INSTA_YT_BLOCKING,
        SettingPageItemIdentifiers.SECTION_UNINSTALL_PROTECTION,
        SettingPageItemIdentifiers.SECTION_ADVANCE_FEATURE,
        SettingPageItemIdentifiers.SECTION_FAQ -> {
            SectionView(
                model,
                modifier
            )
        }

        else -> {
            // PREMIUM_OFFER cards get their own background; every other card uses the shared
            // feature-card colour.
            val cardBg =
                if (model.identifier == SettingPageItemIdentifiers.PREMIUM_OFFER) {
                    colorResource(
                        id = R.color.premium_offer_card_bg
                    )
                } else {
                    colorResource(
                        id = R.color.premium_feature_card_card
                    )
                }
            // Joint flags merge consecutive cards into one block. The first value sets the top
            // corners, square for mid and end cards; the second the bottom corners, square for mid
            // and top cards. In a top, mid, end group only the outer corners keep radius 20.
            val cornerRadiusHorizontalValue =
                if (model.isJointCardMid || model.isJointCardEnd) {
                    0
                } else {
                    20
                }
            val cornerRadiusBottomValue =
                if (model.isJointCardMid || model.isJointCardTop) {
                    0
                } else {
                    20
                }

            // Corner and padding values are scaled by getDP before becoming dp, like every size in
            // this file.
            val cardShape = RoundedCornerShape(
                topStart = cornerRadiusHorizontalValue.getDP().dp,
                topEnd = cornerRadiusHorizontalValue.getDP().dp,
                bottomEnd = cornerRadiusBottomValue.getDP().dp,
                bottomStart = cornerRadiusBottomValue.getDP().dp
            )
            // The outer padding follows the same joint rule, 8 versus 0, so cards in one group
            // touch with no gap between them.
            Card(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(
                        start = 16.getDP().dp,
                        top = if (model.isJointCardMid || model.isJointCardEnd) {
                            0
                        } else {
                            8
                        }.getDP().dp,
                        end = 16.getDP().dp,
                        bottom = if (model.isJointCardMid || model.isJointCardTop) {
                            0
                        } else {
                            8
                        }.getDP().dp
                    )
                    .clickable {
                        Timber.d("==>>${model.identifier.name}")
                        when (model.identifier) {
                            SettingPageItemIdentifiers.LOGIN_NOW -> {
                                AmplitudeEventsUtil.amplitudeEventBlockerPage("full_card_action_${model.identifier.name.lowercase()}")
                                // ShowSignInIfNoUser runs only when checkPremiumStatus falls
                                // through to takeAction; otherwise the premium page and a toast
                                // appear instead.
                                checkPremiumStatus(
                                    model,
                                    isPremiumActive,
                                    activityViewModel,
                                    context = context,
                                    toast = toast,
                                    takeAction = ShowSignInIfNoUser(activityViewModel)
                                )
                            }

                            SettingPageItemIdentifiers.BLOCKED_SCREEN_IMAGE -> {
                                AmplitudeEventsUtil.amplitudeEventBlockerPage("full_card_action_${model.identifier.name.lowercase()}")
                                // The cropper is launched only if the premium check passes, so a
                                // premium-only image setting sends non-premium users to the
                                // premium page.
                                checkPremiumStatus(
                                    model,
                                    isPremiumActive,
                                    activityViewModel,
                                    context = context,
                                    toast = toast,
                                    takeAction = LaunchBlockScreenImagePicker(
                                        launcherForBlockScreenImagePicker
                                    )
                                )
                            }

                            // KEEP_NOPOX_LIVE, REQUEST_HISTORY and SUGGEST_PROTECTIVE_MODE store
                            // the model in showCustomMessagePage with no premium check.
                            SettingPageItemIdentifiers.KEEP_NOPOX_LIVE -> {
                                AmplitudeEventsUtil.amplitudeEventBlockerPage("full_card_action_${model.identifier.name.lowercase()}")
                                showCustomMessagePage.value = model
                            }

                            SettingPageItemIdentifiers.BLOCK_WHITELIST_DETECTED_APP -> {
                                AmplitudeEventsUtil.amplitudeEventBlockerPage("full_card_action_${model.identifier.name.lowercase()}")
                                // BLOCK_WHITELIST_DETECTED_APP goes through setCustomMessagePage
                                // on Dispatchers.IO instead of setting the holder directly.
                                coroutineScope.launch(Dispatchers.IO) {
                                    setCustomMessagePage(
                                        blockerPageViewModel,
                                        showCustomMessagePage,
                                        model
                                    )
                                }

                            }

                            SettingPageItemIdentifiers.REQUEST_HISTORY,
                            SettingPageItemIdentifiers.SUGGEST_PROTECTIVE_MODE
                            -> {
                                AmplitudeEventsUtil.amplitudeEventBlockerPage("full_card_action_${model.identifier.name.lowercase()}")
                                showCustomMessagePage.value = model

                            }

                            else -> {
                                Timber.d("==>>")
                            }

                        }



                    },
                shape = cardShape,
                backgroundColor = cardBg
            ) {
                // A 1dp divider at the top of mid and end cards separates them from the card above
                // within the same block.
                if (model.isJointCardMid || model.isJointCardEnd) {
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.getDP().dp)
                            .background(
                                color = colorResource(
                                    R.color.setting_page_divider
                                )
                            )
                    )
                }
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    // IntrinsicSize.Min gives the row the height of its tallest child, so trailing
                    // boxes using fillMaxHeight can centre their icons against the title and
                    // message.
                    Row(
                        modifier = modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min)
                            .padding(
                                start = 24.getDP().dp,
                                top = 16.getDP().dp,
                                end = 24.getDP().dp,
                                bottom = 16.getDP().dp
                            ),
                        verticalAlignment = if (model.isRightInfo) {
                            Alignment.CenterVertically
                        } else {
                            Alignment.Top
                        }
                    ) {
                        // featureIcon 0 means no icon; the 16dp gap is skipped together with it.
                        if (model.featureIcon != 0) {
                            Box(
                                modifier = Modifier
                                    .padding(
                                        start = 0.getDP().dp,
                                        top = 4.getDP().dp,
                                        end = 0.getDP().dp,
                                        bottom = 0.getDP().dp
                                    )
                            ) {

                                Icon(
                                    painter = painterResource(id = model.featureIcon),
                                    contentDescription = null,
                                    modifier = modifier
                                        .padding(
                                            0.getDP().dp,
                                            0.getDP().dp,
                                            0.getDP().dp,
                                            0.getDP().dp
                                        )
                                        .size(35.getDP().dp),
                                    tint = colorResource(id = R.color.sub_title_text_color)
                                )
                            }
                            Spacer(modifier = Modifier.size(16.getDP().dp))
                        }

                        // weight(1f) takes whatever space the icon and trailing control leave, so
                        // long titles wrap instead of pushing the control off the card.
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .padding(
                                    start = 0.getDP().dp,
                                    top = 0.getDP().dp,
                                    end = 24.getDP().dp,
                                    bottom = 0.getDP().dp
                                )
                        ) {
                            Text(
                                text = model.title,
                                modifier = modifier.padding(
                                    0.getDP().dp,
                                    0.getDP().dp,
                                    0.getDP().dp,
                                    0.getDP().dp
                                ),
                                color = colorResource(id = R.color.white),
                                lineHeight = 22.getSP().sp,
                                style = nopoXTypography.body1.copy(
                                    fontSize = 18.getSP().sp,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                            // Rows without right info show the message permanently; right-info
                            // rows show it only after the info icon is toggled.
                            if (!model.isRightInfo && model.message.isNotEmpty()) {
                                Text(
                                    text = model.message,
                                    modifier = modifier.padding(
                                        start = 0.getDP().dp,
                                        top = 4.getDP().dp,
                                        end = 0.getDP().dp,
                                        bottom = 0.getDP().dp
                                    ),
                                    color = colorResource(id = R.color.sub_title_text_color),
                                    lineHeight = 22.getSP().sp,
                                    style = nopoXTypography.body1.copy(
                                        fontSize = 15.getSP().sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                )
                            }
                        }
                        when (model.identifier) {
                            SettingPageItemIdentifiers.BLOCKED_SCREEN_COUNTDOWN,
                            SettingPageItemIdentifiers.TIME_DELAY_CUSTOM_DURATION -> {
                                // Both rows show a tab whose template text has the literal 123
                                // replaced by customMessage. With customMessage 10 the count is
                                // 10; an empty or non-numeric customMessage removes 123 from the
                                // text and counts 5 seconds or 24 hours, which still colours the
                                // tab accent.
                                val titleAndValue = when (model.identifier) {
                                    SettingPageItemIdentifiers.BLOCKED_SCREEN_COUNTDOWN -> {
                                        Pair(
                                            stringResource(id = R.string.seconds).replace(
                                                "123",
                                                model.customMessage
                                            ),
                                            model.customMessage.toIntOrNull() ?: 5
                                        )
                                    }

                                    SettingPageItemIdentifiers.TIME_DELAY_CUSTOM_DURATION -> {
                                        Pair(
                                            stringResource(id = R.string.hours).replace(
                                                "123",
                                                model.customMessage
                                            ),
                                            model.customMessage.toIntOrNull() ?: 24
                                        )
                                    }

                                    else -> {
                                        Pair("", 0)
                                    }
                                }
                                // The count goes into listCount, so any non-zero value keeps the
                                // tab accent even when the switch is off.
                                CardTabButton(
                                    model,
                                    titleAndValue.first,
                                    titleAndValue.second
                                ) {

                                    // The tab is premium-gated; when the check passes, the event
                                    // is logged and the model stored in showCustomMessagePage.
                                    checkPremiumStatus(
                                        model,
                                        isPremiumActive,
                                        activityViewModel,
                                        context = context,
                                        toast = toast
                                    ) {
                                        AmplitudeEventsUtil.amplitudeEventBlockerPage("full_card_action_${model.identifier.name.lowercase()}")
                                        showCustomMessagePage.value = model
                                    }
                                }
                            }

                            // The count row is the only trailing element for BLOCK_SCREEN_COUNT;
                            // it shows customMessage as stored.
                            SettingPageItemIdentifiers.BLOCK_SCREEN_COUNT -> {
                                BlockScreenCountView(model)

                            }

                            // The offer row fills the card's content; lifetimePlanDiscountText is
                            // shown as given.
                            SettingPageItemIdentifiers.PREMIUM_OFFER -> {
                                PremiumOfferView(activityViewModel, lifetimePlanDiscountText)

                            }

                            // The two permission rows use a switch whose click goes to
                            // BlockerPermissionSkipResetAction rather than the general switch
                            // handler.
                            SettingPageItemIdentifiers.ACCESSIBILITY_PERMISSION,
                            SettingPageItemIdentifiers.DISPLAY_POPUP_WINDOW_PERMISSION -> {
                                Box(
                                    modifier = Modifier
                                        .padding(
                                            start = 0.getDP().dp,
                                            top = 8.getDP().dp,
                                            end = 0.getDP().dp,
                                            bottom = 0.getDP().dp
                                        )
                                ) {
                                    CustomSwitch(
                                        50,
                                        isActive = model.switchStatus,
                                        onSwitchClick = BlockerPermissionSkipResetAction(
                                            model,
                                            blockerPageViewModel
                                        )
                                    )
                                }
                            }

                            // Plain on/off settings share one switch;
                            // BlockerSettingSwitchChangeAction gets everything a toggle may need:
                            // premium state, protective mode, the long-sentence and message
                            // holders, the activity, the PuON dialog flag and the app-lock type.
                            SettingPageItemIdentifiers.DAILY_REPORT,
                            SettingPageItemIdentifiers.PORN_BLOCKER,
                            SettingPageItemIdentifiers.BLOCK_ALL_WEBSITE,
                            SettingPageItemIdentifiers.SAFE_SEARCH,
                            SettingPageItemIdentifiers.BLOCK_IMAGE_VIDEO_SEARCH,
                            SettingPageItemIdentifiers.BLOCK_SNAPCHAT_STORIES,
                            SettingPageItemIdentifiers.BLOCK_SNAPCHAT_SPOTLIGHT,
                            SettingPageItemIdentifiers.BLOCK_INSTA_REELS,
                            SettingPageItemIdentifiers.BLOCK_INSTA_SEARCH,
                            SettingPageItemIdentifiers.BLOCK_WHATSAPP_STATUS,
                            SettingPageItemIdentifiers.BLOCK_YT_SHORTS,
                            SettingPageItemIdentifiers.BLOCK_YT_SEARCH,
                            SettingPageItemIdentifiers.BLOCK_TELEGRAM_SEARCH,
                            SettingPageItemIdentifiers.PREVENT_UNINSTALL_SETTINGS,
                            SettingPageItemIdentifiers.BLOCK_NOTIFICATION_DRAWER,
                            SettingPageItemIdentifiers.BLOCK_PHONE_REBOOT,
                            SettingPageItemIdentifiers.BLOCK_RECENT_APPS,
                            SettingPageItemIdentifiers.BLOCK_SETTING_PAGE_BY_TITLE,
                            SettingPageItemIdentifiers.BLOCK_UNSUPPORTED_BROWSERS,
                            SettingPageItemIdentifiers.VPN_NOTIFICATION_HIDE,
                            SettingPageItemIdentifiers.BLOCK_NEW_INSTALL_APPS,
                            SettingPageItemIdentifiers.TOUCH_ID,
                            SettingPageItemIdentifiers.DISABLE_FORGOT_PASSWORD -> {
                                Box(
                                    modifier = Modifier
                                        .padding(
                                            start = 0.getDP().dp,
                                            top = 8.getDP().dp,
                                            end = 0.getDP().dp,
                                            bottom = 0.getDP().dp
                                        )
                                ) {
                                    CustomSwitch(
                                        50,
                                        isActive = model.switchStatus,
                                        onSwitchClick = BlockerSettingSwitchChangeAction(
                                            model,
                                            context,
                                            isPremiumActive,
                                            activityViewModel,
                                            toast,
                                            blockerPageViewModel,
                                            showCustomMessagePage,
                                            currentAccountabilityPartner,
                                            showTypeLongSentencePage,
                                            activity,
                                            showPuOnAlertPage,
                                            isAppLockSet
                                        )
                                    )
                                }
                            }

                            // List-type settings get an add button;
                            // BlockerSettingAppListPremiumAction is built with the model and
                            // premium state, and any limit check happens there.
                            SettingPageItemIdentifiers.SUPPORTED_BROWSERS,
                            SettingPageItemIdentifiers.SUPPORTED_SOCIAL_MEDIA,
                            SettingPageItemIdentifiers.BLOCKLIST_APPS,
                            SettingPageItemIdentifiers.BLOCK_IN_APP_BROWSERS,
                            SettingPageItemIdentifiers.MAKE_ANY_BROWSER_SUPPORTED,
                            SettingPageItemIdentifiers.BLOCK_SETTING_PAGE_BY_TITLE_APPS,
                            SettingPageItemIdentifiers.WHITELIST_UNSUPPORTED_BROWSER,
                            SettingPageItemIdentifiers.WHITELIST_VPN_APPS -> {
                                Spacer(modifier = Modifier.size(0.getDP().dp))
                                Box(
                                    Modifier.fillMaxHeight(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    AddIconWithBg(
                                        35.getDP().dp,
                                        onAddClick = BlockerSettingAppListPremiumAction(
                                            model,
                                            isPremiumActive,
                                            activityViewModel,
                                            context,
                                            toast
                                        )
                                    )
                                }

                            }

                            SettingPageItemIdentifiers.REAL_FRIEND -> {
                                // A stored customMessage turns the tab into a remove button; an
                                // empty string lets CardTabButton fall back to the active or
                                // disable label.
                                val customMessage = if (model.customMessage.isNotEmpty()) {
                                    stringResource(id = R.string.remove)
                                } else {
                                    ""
                                }
                                CardTabButton(
                                    model,
                                    customMessage,
                                    onClick = ToggleSettingAction(
                                        model,
                                        isPremiumActive,
                                        activityViewModel,
                                        context,
                                        toast,
                                        currentAccountabilityPartner,
                                        blockerPageViewModel,
                                        showTypeLongSentencePage,
                                        showCustomMessagePage,
                                        activity
                                    )
                                )
                            }

                            // No text is passed, so the tab shows active or disable from
                            // switchStatus; ToggleSettingAlternateAction takes the same arguments
                            // as ToggleSettingAction above.
                            SettingPageItemIdentifiers.LONG_SENTENCE,
                            SettingPageItemIdentifiers.TIME_DELAY -> {
                                CardTabButton(
                                    model,
                                    onClick = ToggleSettingAlternateAction(
                                        model,
                                        isPremiumActive,
                                        activityViewModel,
                                        context,
                                        toast,
                                        currentAccountabilityPartner,
                                        blockerPageViewModel,
                                        showTypeLongSentencePage,
                                        showCustomMessagePage,
                                        activity
                                    )
                                )
                            }

                            // ShowLongSentenceAction gets the protective mode and the message
                            // holder but not the view model.
                            SettingPageItemIdentifiers.LONG_SENTENCE_CUSTOM_MESSAGE -> {
                                CardTabButton(
                                    model,
                                    onClick = ShowLongSentenceAction(
                                        model,
                                        isPremiumActive,
                                        activityViewModel,
                                        context,
                                        toast,
                                        currentAccountabilityPartner,
                                        showCustomMessagePage
                                    )
                                )
                            }

                            // Both custom-message rows use the premium-gated message action with
                            // the message holder.
                            SettingPageItemIdentifiers.BLOCKED_SCREEN_MESSAGE,
                            SettingPageItemIdentifiers.VPN_NOTIFICATION_MESSAGE -> {
                                CardTabButton(
                                    model,
                                    onClick = BlockerSettingPremiumCustomMessageAction(
                                        model,
                                        isPremiumActive,
                                        activityViewModel,
                                        context,
                                        toast,
                                        showCustomMessagePage
                                    )
                                )
                            }

                            // Navigation cards show a right-pointing arrow only; the tap is
                            // handled by the card's clickable above.
                            SettingPageItemIdentifiers.BLOCKED_SCREEN_IMAGE,
                            SettingPageItemIdentifiers.LOGIN_NOW,
                            SettingPageItemIdentifiers.KEEP_NOPOX_LIVE,
                            SettingPageItemIdentifiers.BLOCK_WHITELIST_DETECTED_APP,
                            SettingPageItemIdentifiers.REQUEST_HISTORY,
                            SettingPageItemIdentifiers.SUGGEST_PROTECTIVE_MODE
                            -> {
                                Box(
                                    Modifier.fillMaxHeight(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    DownArrowIcon(
                                        size = 30.getDP().dp,
                                        rotation = -90f,
                                        tint = R.color.about_message_color
                                    )
                                }

                            }

                            else -> {
                                Timber.d("==>>")
                            }

                        }
                        // The info icon appears only for right-info rows with a message; it
                        // toggles this row's identifier in infoActiveList, and isInfoActive picks
                        // the accent tint.
                        if (model.isRightInfo && model.message.isNotEmpty()) {
                            Box(
                                modifier = Modifier
                                    .padding(
                                        start = 8.getDP().dp,
                                        top = 0.getDP().dp,
                                        end = 0.getDP().dp,
                                        bottom = 0.getDP().dp
                                    )
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_info),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(0.getDP().dp)
                                        .size(26.getDP().dp)
                                        .clickable {
                                            // The action object is built and invoked immediately
                                            // inside the click, so it sees the isInfoActive value
                                            // read during the last composition.
                                            BlockerSettingInfoToggleAction(
                                                isInfoActive,
                                                model,
                                                infoActiveList
                                            )()
                                        },
                                    tint = colorResource(
                                        id = if (isInfoActive) {
                                            R.color.accent_color
                                        } else {
                                            R.color.focus_time_unselect_text
                                        }
                                    )
                                )
                            }

                        }

                    }

                    // The app-lock radio list is rebuilt on each composition because its labels
                    // come from stringResource, which must be called in composable code. The
                    // selected row is the one whose AppLockTypeIdentifiers value equals
                    // numberValue.
                    if (model.identifier == SettingPageItemIdentifiers.SET_APP_LOCK) {
                        for (stateModel in listOf(
                            Pair(
                                first = stringResource(id = R.string.off),
                                second = AppLockTypeIdentifiers.OFF
                            ),
                            Pair(
                                first = stringResource(id = R.string.enter_nopox_pin_hint),
                                second = AppLockTypeIdentifiers.PIN
                            ),
                            Pair(
                                first = stringResource(id = R.string.enter_nopox_password_hint),
                                second = AppLockTypeIdentifiers.PASSWORD
                            ),
                            Pair(
                                first = stringResource(id = R.string.pattern),
                                second = AppLockTypeIdentifiers.PATTERN
                            )
                        )) {
                            val color = if (model.numberValue == stateModel.second.value) {
                                R.color.white
                            } else {
                                R.color.sub_title_text_color
                            }
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.getDP().dp, 0.getDP().dp, 16.getDP().dp, 16.getDP().dp)
                                    .clickable {
                                        // The whole row is the tap target; AppLockTypeSelectAction
                                        // receives the chosen pair and the model and is run at
                                        // once.
                                        AppLockTypeSelectAction(
                                            stateModel,
                                            model,
                                            isPremiumActive,
                                            activityViewModel,
                                            context,
                                            toast,
                                            showCustomMessagePage
                                        )()
                                    },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // onClick = null leaves the radio button without click handling of
                                // its own, so the Row's clickable does the selecting and the radio
                                // only shows state.
                                RadioButton(
                                    selected = model.numberValue == stateModel.second.value,
                                    onClick = null,
                                    modifier = Modifier.padding(0.getDP().dp, 0.getDP().dp),
                                    colors = RadioButtonDefaults.colors(
                                        selectedColor = accentColor,
                                        unselectedColor = colorResource(id = R.color.dialog_choose_icon_color),
                                        disabledColor = Color.Gray
                                    )
                                )
                                Spacer(
                                    Modifier
                                        .width(8.getDP().dp)
                                        .height(1.getDP().dp)
                                )
                                Text(
                                    text = stateModel.first,
                                    color = colorResource(id = color),
                                    lineHeight = 22.getSP().sp,
                                    style = nopoXTypography.body1.copy(
                                        fontSize = 15.getSP().sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                )
                            }
                        }
                    }
                    // Redirect radio rows: the selected mode also shows the stored customMessage
                    // under its label in 10sp text, and every row ends with an arrow.
                    if (model.identifier == SettingPageItemIdentifiers.CUSTOM_REDIRECT_URL_APP) {
                        for (stateModel in redirectUrlAppStatesList) {
                            val stateModelColor =
                                if (model.numberValue == stateModel.second.value) {
                                    R.color.white
                                } else {
                                    R.color.sub_title_text_color
                                }
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.getDP().dp, 0.getDP().dp, 16.getDP().dp, 16.getDP().dp)
                                    .clickable {
                                        RedirectUrlAppTypeClickAction(
                                            stateModel,
                                            model,
                                            isPremiumActive,
                                            activityViewModel,
                                            context,
                                            toast,
                                            showCustomMessagePage
                                        )()

                                    },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                RadioButton(
                                    selected = model.numberValue == stateModel.second.value,
                                    onClick = null,
                                    modifier = Modifier.padding(0.getDP().dp, 0.getDP().dp),
                                    colors = RadioButtonDefaults.colors(
                                        selectedColor = accentColor,
                                        unselectedColor = colorResource(id = R.color.dialog_choose_icon_color),
                                        disabledColor = Color.Gray
                                    )
                                )
                                Spacer(
                                    Modifier
                                        .width(8.getDP().dp)
                                        .height(1.getDP().dp)
                                )

                                Column {
                                    Text(
                                        text = stateModel.first,
                                        color = colorResource(id = stateModelColor),
                                        lineHeight = 22.getSP().sp,
                                        style = nopoXTypography.body1.copy(
                                            fontSize = 15.getSP().sp,
                                            fontWeight = FontWeight.Medium
                                        )
                                    )
                                    // The stored target is shown only under the selected mode, so
                                    // switching modes hides it without clearing it.
                                    if (model.numberValue == stateModel.second.value && model.customMessage.isNotEmpty()) {
                                        Spacer(modifier = Modifier.size(2.getDP().dp))
                                        Text(
                                            text = model.customMessage,
                                            color = colorResource(id = stateModelColor),
                                            lineHeight = 22.getSP().sp,
                                            style = nopoXTypography.body1.copy(
                                                fontSize = 10.getSP().sp,
                                                fontWeight = FontWeight.Medium
                                            )
                                        )
                                    }
                                }
                                DownArrowIcon(
                                    size = 30.getDP().dp,
                                    rotation = -90f,
                                    tint = stateModelColor
                                )
                            }
                        }
                    }

                    // The VPN mode is the stored level in numberValue (customMessage holds its DNS
                    // pair), so every row compares the same selected value.
                    if (model.identifier == SettingPageItemIdentifiers.VPN) {
                        // Each VPN row builds VpnStateClickAction with the VPN permission launcher
                        // and requestedVpnModeBeforePermission, the same pieces initVPNConnection
                        // takes as parameters.
                        for (stateModel in vpnStatesList) {
                            val selectedState = model.numberValue
                            val stateModelColor =
                                if (selectedState == stateModel.second.value) {
                                    R.color.white
                                } else {
                                    R.color.sub_title_text_color
                                }
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.getDP().dp, 0.getDP().dp, 16.getDP().dp, 16.getDP().dp)
                                    .clickable {
                                        VpnStateClickAction(
                                            stateModel,
                                            model,
                                            isPremiumActive,
                                            activityViewModel,
                                            context,
                                            toast,
                                            currentAccountabilityPartner,
                                            blockerPageViewModel,
                                            showTypeLongSentencePage,
                                            showCustomMessagePage,
                                            activity,
                                            vpnPermissionLauncher,
                                            requestedVpnModeBeforePermission
                                        )()

                                    },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                RadioButton(
                                    selected = selectedState == stateModel.second.value,
                                    onClick = null,
                                    modifier = Modifier.padding(0.getDP().dp, 0.getDP().dp),
                                    colors = RadioButtonDefaults.colors(
                                        selectedColor = accentColor,
                                        unselectedColor = colorResource(id = R.color.dialog_choose_icon_color),
                                        disabledColor = Color.Gray
                                    )
                                )
                                Spacer(
                                    Modifier
                                        .width(8.getDP().dp)
                                        .height(1.getDP().dp)
                                )

                                Text(
                                    text = stateModel.first,
                                    color = colorResource(id = stateModelColor),
                                    lineHeight = 22.getSP().sp,
                                    style = nopoXTypography.body1.copy(
                                        fontSize = 15.getSP().sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                )
                                // Only the CUSTOM row carries an arrow.
                                if (stateModel.second == VpnConnectionTypeIdentifiers.CUSTOM) {
                                    DownArrowIcon(size = 30.getDP().dp, rotation = -90f, tint = stateModelColor)
                                }
                            }
                        }
                    }
                    // Once set, the REAL_FRIEND customMessage is shown under the card in green.
                    if (model.identifier == SettingPageItemIdentifiers.REAL_FRIEND && model.customMessage.isNotEmpty()) {
                        Text(
                            text = model.customMessage,
                            modifier = modifier
                                .padding(24.getDP().dp, 0.getDP().dp, 24.getDP().dp, 16.getDP().dp),
                            color = colorResource(id = R.color.premium_green),
                            lineHeight = 22.getSP().sp,
                            style = nopoXTypography.body1.copy(
                                fontSize = 15.getSP().sp,
                                fontWeight = FontWeight.Medium
                            )
                        )
                    }


                    // One row per pending request. The last row gets 16dp bottom padding and no
                    // divider; with three requests, dividers follow the first two only.
                    if (pendingRequests.isNotEmpty()) {
                        pendingRequests.forEachIndexed { index, stateModel ->
                            val isLastIndex = index == pendingRequests.size - 1
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        start = 24.getDP().dp,
                                        top = 0.getDP().dp,
                                        end = 24.getDP().dp,
                                        bottom = if (isLastIndex)
                                            16.getDP().dp
                                        else
                                            0.getDP().dp
                                    ),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_close),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(
                                            start = 0.getDP().dp,
                                            top = 0.getDP().dp,
                                            end = 16.getDP().dp,
                                            bottom = 0.getDP().dp
                                        )
                                        .size(26.getDP().dp)
                                        .clickable {
                                            // The close icon builds CancelPendingRequestAction for
                                            // this request and runs it straight away.
                                            CancelPendingRequestAction(
                                                stateModel,
                                                blockerPageViewModel
                                            )()

                                        },

                                    tint = colorResource(id = R.color.button_large_gradient_top_default),
                                )
                                Column(
                                    modifier = Modifier
                                        .weight(1f)

                                ) {
                                    // Each row shows the request's own display message in small
                                    // accent text.
                                    Text(
                                        text = stateModel.requestDisplayMessage,
                                        modifier = modifier
                                            .fillMaxWidth(),
                                        color = colorResource(id = R.color.accent_color),
                                        lineHeight = 22.getSP().sp,
                                        style = nopoXTypography.body1.copy(
                                            fontSize = 12.getSP().sp,
                                            fontWeight = FontWeight.Medium
                                        )
                                    )
                                    if (!isLastIndex) {
                                        Spacer(
                                            modifier = Modifier
                                                .padding(
                                                    horizontal = 0.getDP().dp,
                                                    vertical = 8.getDP().dp
                                                )
                                                .fillMaxWidth()
                                                .height(1.getDP().dp)
                                                .background(
                                                    color = colorResource(
                                                        R.color.setting_page_divider
                                                    )
                                                )
                                        )
                                    }
                                }
                            }
                        }

                    }

                    // Expanded info text for any row whose identifier is in infoActiveList.
                    if (isInfoActive && model.message.isNotEmpty()) {
                        Text(
                            text = model.message,
                            modifier = modifier
                                .padding(24.getDP().dp, 0.getDP().dp, 24.getDP().dp, 16.getDP().dp),
                            color = colorResource(id = R.color.sub_title_text_color),
                            lineHeight = 22.getSP().sp,
                            style = nopoXTypography.body1.copy(
                                fontSize = 15.getSP().sp,
                                fontWeight = FontWeight.Medium
                            )
                        )
                    }
                    // The preview appears only once an image path is stored.
                    if (model.identifier == SettingPageItemIdentifiers.BLOCKED_SCREEN_IMAGE && model.customMessage.isNotEmpty()) {
                        BlockedScreenImageDisplayContainer(
                            coroutineScope,
                            model,
                            blockerPageViewModel
                        )

                    }
                    // Settings-keyword tab shows the count, e.g. four keywords give the resource
                    // text followed by (4). remember keyed on the holder keeps one action object
                    // across recompositions, so CardTabButton gets a stable lambda.
                    if (model.identifier == SettingPageItemIdentifiers.BLOCK_SETTING_PAGE_BY_TITLE) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    horizontal = 16.getDP().dp,
                                    vertical = 0.getDP().dp
                                ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            val modelTitleAndCount =
                                stringResource(id = R.string.setting_keywords) + "(${settingsKeywords.size})"

                            val onSettingsKeywordClick =
                                remember(showCustomKeywordPage) {
                                    SelectSystemKeywordAction(
                                        showCustomKeywordPage
                                    )
                                }
                            CardTabButton(
                                model,
                                modelTitleAndCount,
                                settingsKeywords.size,
                                true,
                                onSettingsKeywordClick
                            )
                        }
                        Spacer(modifier = modifier.size(16.getDP().dp))
                    }

                    // The reset tab appears only while app lock is on. numberValue picks its
                    // title: PIN and PASSWORD have their own, any other value, PATTERN included,
                    // shows reset_pattern.
                    if (model.identifier == SettingPageItemIdentifiers.SET_APP_LOCK && model.switchStatus) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    horizontal = 16.getDP().dp,
                                    vertical = 0.getDP().dp
                                ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            val modelTitle = when (model.numberValue) {
                                AppLockTypeIdentifiers.PIN.value -> stringResource(id = R.string.reset_pin)
                                AppLockTypeIdentifiers.PASSWORD.value -> stringResource(id = R.string.reset_password)
                                else -> stringResource(id = R.string.reset_pattern)
                            }

                            // ShowProtectionResetAction gets the message holder and the model.
                            CardTabButton(
                                model,
                                modelTitle,
                                onClick = ShowProtectionResetAction(
                                    showCustomMessagePage,
                                    model
                                )
                            )
                        }
                        Spacer(modifier = modifier.size(16.getDP().dp))
                    }

                    // Daily report gets an extra send-now tab whose action gets the view model,
                    // the snackbar holder and the context.
                    if (model.identifier == SettingPageItemIdentifiers.DAILY_REPORT) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    horizontal = 16.getDP().dp,
                                    vertical = 0.getDP().dp
                                ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            val modelTitle =
                                stringResource(id = R.string.send_report_now_button_text)

                            CardTabButton(
                                model,
                                modelTitle,
                                onClick = SendReportEmailAction(
                                    model,
                                    blockerPageViewModel,
                                    toast,
                                    context
                                )
                            )
                        }
                        Spacer(modifier = modifier.size(16.getDP().dp))
                    }

                    // Two keyword tabs, blocklist then whitelist, each with its count and both
                    // with arrows; isSelected fills CardTabButton's isShowArrow parameter.
                    if (model.identifier == SettingPageItemIdentifiers.BLOCKER_CUSTOM_KEYWORD_WEBSITE) {
                        Spacer(modifier = modifier.size(0.getDP().dp))
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    horizontal = 16.getDP().dp,
                                    vertical = 0.getDP().dp
                                ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            val titleAndCount =
                                stringResource(id = R.string.blocklist) + "(${blockListKeywords.size})"
                            val isSelected = true
                            // As with the settings-keyword tab, remember keyed on the holder keeps
                            // each tab's action stable across recompositions.
                            val onBlockListKeywordClick =
                                remember(showCustomKeywordPage) {
                                    SelectBlocklistKeywordAction(
                                        showCustomKeywordPage
                                    )
                                }
                            CardTabButton(
                                model,
                                titleAndCount,
                                blockListKeywords.size,
                                isSelected,
                                onBlockListKeywordClick
                            )
                            Spacer(modifier = modifier.size(8.getDP().dp))
                            val whiteListTitleAndCount =
                                stringResource(id = R.string.whitelist) + "(${whiteListKeywords.size})"
                            val onWhiteListKeywordClick =
                                remember(showCustomKeywordPage) {
                                    SelectWhitelistKeywordAction(
                                        showCustomKeywordPage
                                    )
                                }
                            CardTabButton(
                                model,
                                whiteListTitleAndCount,
                                whiteListKeywords.size,
                                true,
                                onWhiteListKeywordClick
                            )

                        }
                        Spacer(modifier = modifier.size(16.getDP().dp))
                    }

                    // Every card ends with its selected-apps grid; ShowSelectedAppList draws
                    // nothing for an empty list.
                    ShowSelectedAppList(
                        model.selectedAppsList,
                        blockerPageViewModel,
                        model,
                        showTypeLongSentencePage,
                        currentAccountabilityPartner,
                        context,
                        toast
                    )
                }
            }
        }

    }

}

// Row with the premium crown (shown only to non-premium users) and the login button
@Composable
private fun PremiumIconLoginView(
    activityViewModel: MainActivityViewModel,
    modifier: Modifier,
    settingPageItemModel: SettingPageItemModel,
    isPremiumActive: Boolean
) {
    // The row spans the full width with the crown at the start and the login tab pushed to the
    // end.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                vertical = DisplayUnitConverterCompose.getDP(0).dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {

        if (!isPremiumActive) {
            // Tapping the animated crown opens the premium page for PREVENT_UNINSTALL.
            LottieLoadingView(
                "twinkle_crown.json",
                Modifier
                    .size(DisplayUnitConverterCompose.getDP(40).dp)
                    .clickable {
                        AmplitudeEventsUtil.amplitudeEventBlockerPage("crown_icon")
                        activityViewModel.setStateIsShowPremiumPage(
                            true,
                            PremiumFeatureIdentifiers.PREVENT_UNINSTALL
                        )
                    },
                1f
            )
        }

        // The weighted spacer pushes the login tab to the end whether or not the crown is shown.
        Spacer(
            modifier = Modifier
                .weight(1f)
                .height(DisplayUnitConverterCompose.getDP(1).dp)
        )


        // listCount 1 keeps the text accent regardless of the model's switch, and isShowArrow true
        // adds the arrow.
        CardTabButton(
            settingPageItemModel,
            stringResource(R.string.login_tag),
            1, true
        ) {

            // Not premium: premium page with LOGIN_NOW. Premium with no signed-in Firebase user,
            // null or empty uid: sign-in page. Premium and signed in: the main activity is
            // restarted.
            AmplitudeEventsUtil.amplitudeEventBlockerPage("login_button")
            if (!isPremiumActive) {
                activityViewModel.setStateIsShowPremiumPage(
                    true,
                    PremiumFeatureIdentifiers.LOGIN_NOW
                )
            } else {
                if (FirebaseInstanceUtil.firebaseUser()?.uid.isNullOrEmpty()) {

                    activityViewModel.setStateShowSignInPage(true)
                } else {
                    MainActivityUtils.restartMainActivity()
                }
            }

        }
    }
}

/**
 * Tappable offer row: the discount text sits over a percentage background image, and the title and
 * claim label are centred in the remaining width; any tap on the row opens the premium page for
 * PREVENT_UNINSTALL.
 */
@Composable
private fun PremiumOfferView(
    activityViewModel: MainActivityViewModel,
    lifetimePlanDiscountText: String
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                AmplitudeEventsUtil.amplitudeEventBlockerPage("claim_premium_offer_card")
                activityViewModel.setStateIsShowPremiumPage(true, PremiumFeatureIdentifiers.PREVENT_UNINSTALL)
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.padding(
                horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                vertical = DisplayUnitConverterCompose.getDP(0).dp),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(R.drawable.bg_offer_card_percentage),
                contentDescription = null,
                modifier = Modifier
                    .height(DisplayUnitConverterCompose.getDP(80).dp)
                    .width(DisplayUnitConverterCompose.getDP(110).dp),
                contentScale = ContentScale.FillBounds
            )

            // The text is drawn over the image inside the centred Box, lifted by 5dp of bottom
            // padding.
            Text(
                text = lifetimePlanDiscountText,
                modifier = Modifier.padding(bottom = DisplayUnitConverterCompose.getDP(5).dp),
                color = colorResource(R.color.premium_offer_card_percentage_text),
                style = nopoXTypography.body1.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(20).sp,
                    fontWeight = FontWeight.ExtraBold
                ),
                lineHeight = DisplayUnitConverterCompose.getSP(16).sp
            )
        }

        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = stringResource(R.string.offer_card_text).uppercase(),
                modifier = Modifier.padding(
                    start = DisplayUnitConverterCompose.getDP(0).dp,
                    top = DisplayUnitConverterCompose.getDP(0).dp,
                    end = DisplayUnitConverterCompose.getDP(0).dp,
                    bottom = DisplayUnitConverterCompose.getDP(0).dp
                ),
                color = colorResource(R.color.white),
                style = nopoXTypography.body1.copy(
                    fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = DisplayUnitConverterCompose.getSP(0).sp
                ),
                lineHeight = DisplayUnitConverterCompose.getSP(16).sp
            )

            Spacer(
                modifier = Modifier.size(DisplayUnitConverterCompose.getDP(4).dp)
            )

            // The claim label is a pill drawn with the percentage text colour as background and
            // the card colour as text, reversing the card's colours.
            Box(
                modifier = Modifier
                    .background(
                        color = colorResource(R.color.premium_offer_card_percentage_text),
                        shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(12).dp)
                    )
                    .padding(
                        horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                        vertical = DisplayUnitConverterCompose.getDP(8).dp
                    )
            ) {
                Text(
                    text = stringResource(R.string.claim_offer).uppercase(),
                    color = colorResource(R.color.premium_offer_card_bg),
                    style = nopoXTypography.body1.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(16).sp,
                        fontWeight = FontWeight.Bold
                    ),
                    lineHeight = DisplayUnitConverterCompose.getSP(16).sp,
                    modifier = Modifier.padding(vertical = DisplayUnitConverterCompose.getDP(0).dp)
                )
            }
        }
    }
}

// Section header: optional feature icon next to the title and an optional message.
@Composable
private fun SectionView(
    model: SettingPageItemModel,
    modifier: Modifier
) {

    // Section titles use 24sp with a 34sp line height, and the icon is tinted accent, unlike the
    // grey icons on cards.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(DisplayUnitConverterCompose.getDP(16).dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        if (model.featureIcon != 0) {
            Icon(
                painter = painterResource(id = model.featureIcon),
                contentDescription = null,
                modifier = Modifier
                    .padding(
                        start = DisplayUnitConverterCompose.getDP(0).dp,
                        top = DisplayUnitConverterCompose.getDP(4).dp,
                        end = DisplayUnitConverterCompose.getDP(0).dp,
                        bottom = DisplayUnitConverterCompose.getDP(0).dp,
                    )
                    .size(DisplayUnitConverterCompose.getDP(30).dp),
                tint = colorResource(id = R.color.accent_color)
            )
            Spacer(modifier = Modifier.size(DisplayUnitConverterCompose.getDP(12).dp))
        }

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                text = model.title,
                modifier = modifier.fillMaxWidth(),
                color = colorResource(id = R.color.white),
                lineHeight = DisplayUnitConverterCompose.getSP(34).sp,
                style = nopoXTypography.body1.copy(
                    fontWeight = FontWeight.Bold,
                    fontSize = DisplayUnitConverterCompose.getSP(24).sp,
                ),
            )

            // The subtitle is drawn only when the message is non-empty, so sections without one
            // take no extra height.
            if (model.message.isNotEmpty()) {
                Text(
                    text = model.message,
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(
                            start = DisplayUnitConverterCompose.getDP(0).dp,
                            top = DisplayUnitConverterCompose.getDP(6).dp,
                            end = DisplayUnitConverterCompose.getDP(0).dp,
                            bottom = DisplayUnitConverterCompose.getDP(0).dp,
                        ),
                    color = colorResource(id = R.color.sub_title_text_color),
                    lineHeight = DisplayUnitConverterCompose.getSP(18).sp,
                    style = nopoXTypography.body1.copy(
                        fontWeight = FontWeight.Bold,
                        fontSize = DisplayUnitConverterCompose.getSP(14).sp,
                    ),
                )
            }
        }
    }
}

/**
 * Grid of the setting's chosen apps, seven per row, each 50dp wide with a 30dp icon. Rows with
 * BLOCK_WHITELIST_DETECTED_APP never show a grid here, even when the list has apps.
 */
@Composable
private fun ShowSelectedAppList(
    list: List<DisplayAppsItemModel>,
    blockerPageViewModel : BlockerPageViewModel,
    settingPageItemModel: SettingPageItemModel,
    showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    currentAccountabilityPartner: Long,
    context: Context,
    toast: MutableState<String>
) {
    if (list.isNotEmpty() && settingPageItemModel.identifier != SettingPageItemIdentifiers.BLOCK_WHITELIST_DETECTED_APP) {
        VerticalGrid(columns = 7) {
            // Every icon gets the card's click handler; a long press removes that app, through the
            // accountability partner when one is set.
            list.forEach { displayApp ->
                AppDisplayIcon(
                    selectAppsItemModel = displayApp,
                    modifier = Modifier
                        .width(DisplayUnitConverterCompose.getDP(50).dp)
                        .wrapContentHeight(),
                    iconSize = DisplayUnitConverterCompose.getDP(30).dp,
                    iconPadding = DisplayUnitConverterCompose.getDP(2).dp,
                    fontSize = DisplayUnitConverterCompose.getSP(10).sp,
                    selectedItem = SelectedAppClickHandler(
                        settingPageItemModel = settingPageItemModel,
                        blockerPageViewModel = blockerPageViewModel,
                        currentAccountabilityPartner = currentAccountabilityPartner,
                        showTypeLongSentencePage = showTypeLongSentencePage,
                        toast = toast,
                        context = context,
                    )
                )
            }
        }
    }
}

/**
 * Applies a setting change by the current protective mode. Under REAL_FRIEND, TIME_DELAY or
 * LONG_SENTENCE the change becomes a pending request whose item key and value key are both
 * valueStoreKeyFirst, carrying the computed time and customMessage; with NONE only LONG_SENTENCE,
 * TIME_DELAY and REAL_FRIEND rows act directly, others get an error.
 */
fun checkAccountabilityPartner(
    currentAccountabilityPartner: Long,
    blockerPageViewModel: BlockerPageViewModel,
    settingPageItemModel: SettingPageItemModel,
    showTypeLongSentencePage: MutableState<SettingPageItemModel>,
    showCustomMessagePage: MutableState<SettingPageItemModel>,
    context: Context,
    isPremium:Boolean,
    activity: Activity,
    activityViewModel:MainActivityViewModel,
    toast: MutableState<String>,
) {
    // time is numberValue for the countdown and VPN rows always, and for LONG_SENTENCE, TIME_DELAY
    // and REAL_FRIEND only while their switch is off; otherwise 0. LONG_SENTENCE with numberValue
    // 50 gives 50 when off and 0 when on.
    val time = if(settingPageItemModel.identifier == SettingPageItemIdentifiers.BLOCKED_SCREEN_COUNTDOWN){
        settingPageItemModel.numberValue
    }else if(settingPageItemModel.identifier == SettingPageItemIdentifiers.LONG_SENTENCE && settingPageItemModel.switchStatus ==false){
        settingPageItemModel.numberValue
    }else if(settingPageItemModel.identifier == SettingPageItemIdentifiers.TIME_DELAY && settingPageItemModel.switchStatus ==false){
        settingPageItemModel.numberValue
    }else if(settingPageItemModel.identifier == SettingPageItemIdentifiers.REAL_FRIEND && settingPageItemModel.switchStatus ==false){
        settingPageItemModel.numberValue
    }else if(settingPageItemModel.identifier == SettingPageItemIdentifiers.VPN){
        settingPageItemModel.numberValue
    }else{
        0L
    }
    when {
        // The REAL_FRIEND mode accepts a change to any row, the REAL_FRIEND row itself included.
        currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value -> {
            // Linear search for the first identifier whose value equals requestStoreKeyFirst; when
            // none matches, null is passed on as is.
            var requestStoreKey: PartnerPendingRequestIdentifier?= null
            for (it in PartnerPendingRequestIdentifier.values()) {
                if(it.value == settingPageItemModel.requestStoreKeyFirst){
                    requestStoreKey = it
                    break
                }
            }
            // Arguments are positional: request identifier, item key, value key, approval type,
            // number value. Unlike app requests, the item key has no package suffix.
            blockerPageViewModel.storeNewPendingRequest(requestStoreKey, settingPageItemModel.valueStoreKeyFirst, settingPageItemModel.valueStoreKeyFirst,
                PartnerApprovalTypeIdentifier.PENDING.value, time
                ,customMessage = settingPageItemModel.customMessage
            )
        }
        // Time-delay and long-sentence modes refuse a change to the REAL_FRIEND row, each with its
        // own message.
        currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value -> {
            if(settingPageItemModel.identifier != SettingPageItemIdentifiers.REAL_FRIEND){
                var requestStoreKey: PartnerPendingRequestIdentifier?= null
                for (it in PartnerPendingRequestIdentifier.values()) {
                    if(it.value == settingPageItemModel.requestStoreKeyFirst){
                        requestStoreKey = it
                        break
                    }
                }
                blockerPageViewModel.storeNewPendingRequest(requestStoreKey, settingPageItemModel.valueStoreKeyFirst, settingPageItemModel.valueStoreKeyFirst,
                    PartnerApprovalTypeIdentifier.PENDING.value, time,
                    customMessage = settingPageItemModel.customMessage)
            }else{
                toast.value = context.getString(R.string.disable_time_delay_for_real_friend)
            }
        }
        currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value -> {
            if(settingPageItemModel.identifier != SettingPageItemIdentifiers.REAL_FRIEND){
                var requestStoreKey: PartnerPendingRequestIdentifier?= null
                for (it in PartnerPendingRequestIdentifier.values()) {
                    if(it.value == settingPageItemModel.requestStoreKeyFirst){
                        requestStoreKey = it
                        break
                    }
                }
                blockerPageViewModel.storeNewPendingRequest(requestStoreKey, settingPageItemModel.valueStoreKeyFirst, settingPageItemModel.valueStoreKeyFirst,
                    PartnerApprovalTypeIdentifier.PENDING.value, time
                    ,customMessage = settingPageItemModel.customMessage)
                // After storing the request, the sentence page opens with a copy whose numberValue
                // is the same time stored in the request.
                showTypeLongSentencePage.value = settingPageItemModel.copy(numberValue = time)
            }else{
                toast.value = context.getString(R.string.disable_long_sentence_for_real_friend)
            }
        }
        // Without a mode, LONG_SENTENCE and TIME_DELAY are enabled at once with their own
        // numberValue rather than time, REAL_FRIEND opens its message page with time, and any
        // other row is refused.
        currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.NONE.value -> {
            when(settingPageItemModel.identifier){
                SettingPageItemIdentifiers.LONG_SENTENCE,
                SettingPageItemIdentifiers.TIME_DELAY ->{
                    blockerPageViewModel.blockingEnableDisableAction(settingPageItemModel.valueStoreKeyFirst,settingPageItemModel.numberValue,
                        requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE)
                }
                SettingPageItemIdentifiers.REAL_FRIEND ->{
                    showCustomMessagePage.value = settingPageItemModel.copy(numberValue = time)
                }
                else ->{
                    toast.value = context.getString(R.string.protective_mode_not_set_error)
                }
            }
        }
        else -> {
            // Any mode value outside the four known ones only shows a generic error.
            toast.value = context.getString(R.string.something_wrong_try_again)
        }
    }

}

/**
 * Runs takeAction unless a premium rule blocks it; the first matching rule wins and shows the
 * premium page with a toast, and every rule requires isPremium false. Keyword additions are judged
 * by customKeywordPageActionIdentifiers and listSize, app lists and premium-only items by the
 * model.
 */
fun checkPremiumStatus(
    settingPageItemModel: SettingPageItemModel,
    isPremium: Boolean,
    activityViewModel: MainActivityViewModel,
    customKeywordPageActionIdentifiers: CustomKeywordPageActionIdentifiers = CustomKeywordPageActionIdentifiers.NONE,
    listSize: Int = 0,
    context: Context,
    toast: MutableState<String>,
    takeAction:()->Unit
){
    // Blocklist: with 3 or more keywords already listed the addition is blocked; listSize 2 still
    // passes.
    if(customKeywordPageActionIdentifiers == CustomKeywordPageActionIdentifiers.BLOCK_LIST_ADD && listSize >= 3 && !isPremium){
        activityViewModel.setStateIsShowPremiumPage(true,settingPageItemModel.premiumFeatureIdentifiers)
        toast.value = context.getString(R.string.premium_feature_blocklist_error)
    }else if(customKeywordPageActionIdentifiers == CustomKeywordPageActionIdentifiers.WHITE_LIST_ADD && (settingPageItemModel.pendingRequestItemModelSecond?.size?:0) + listSize >= 3 && !isPremium){
        activityViewModel.setStateIsShowPremiumPage(true,settingPageItemModel.premiumFeatureIdentifiers)
        toast.value = context.getString(R.string.premium_feature_blocklist_error)
    }else if(customKeywordPageActionIdentifiers == CustomKeywordPageActionIdentifiers.MULTIPAL_KEYWORD_ADD && !isPremium){
        activityViewModel.setStateIsShowPremiumPage(true,PremiumFeatureIdentifiers.UNLIMITED_KEYWORD_WEBSITE_APP)
        toast.value = context.getString(R.string.premium_feature_error)
    }else if(customKeywordPageActionIdentifiers == CustomKeywordPageActionIdentifiers.BULK_IMPORT && !isPremium){
        activityViewModel.setStateIsShowPremiumPage(true,PremiumFeatureIdentifiers.BULK_IMPORT)
        toast.value = context.getString(R.string.premium_feature_error)
    }else if(settingPageItemModel.identifier == SettingPageItemIdentifiers.BLOCKLIST_APPS && settingPageItemModel.selectedAppsList.size > 3 && !isPremium){
        activityViewModel.setStateIsShowPremiumPage(true,settingPageItemModel.premiumFeatureIdentifiers)
        toast.value = context.getString(R.string.premium_feature_blocklist_error)
    }else if(settingPageItemModel.isPremiumFeature && !isPremium){
        activityViewModel.setStateIsShowPremiumPage(true,settingPageItemModel.premiumFeatureIdentifiers)
        toast.value = context.getString(R.string.premium_feature_error)
    }else{
        takeAction.invoke()
    }
}

/**
 * Enables the requested VPN mode directly when permission is already held, passing the model's
 * customMessage along. Otherwise it saves a copy with numberValue set to the mode, then launches
 * the consent intent; BlockerPageHome's VPN launcher callback replays
 * requestedVpnModeBeforePermission, so the copy must be saved before launch.
 */
fun initVPNConnection(
    vpnConnectionTypeIdentifiers: VpnConnectionTypeIdentifiers,
    context: Context,
    vpnPermissionLauncher:ManagedActivityResultLauncher<Intent, ActivityResult>,
    blockerPageViewModel: BlockerPageViewModel,
    requestedVpnModeBeforePermission: MutableState<SettingPageItemModel>,
    settingPageItemModel: SettingPageItemModel,
    toast: MutableState<String>,
){
    if (VpnServiceUtils.hasVpnPermission(context)) {
        blockerPageViewModel.blockingEnableDisableAction(
            settingPageItemModel.valueStoreKeyFirst,
            vpnConnectionTypeIdentifiers.value,
            settingPageItemModel.customMessage,
            requestActionTypeIdentifier = RequestActionTypeIdentifier.ENABLE
        )
    } else {
        try {
            // Saving first means the result callback reads this mode, not one left from an earlier
            // request.
            requestedVpnModeBeforePermission.value = settingPageItemModel.copy(numberValue = vpnConnectionTypeIdentifiers.value)
            val intent = VpnServiceUtils.vpnPermissionIntent(context)
            // A null intent makes the !! throw, and the catch turns that, like any launch failure,
            // into the permission_error toast.
            vpnPermissionLauncher.launch(intent!!)
        } catch (e: Exception) {
            toast.value = context.getString(R.string.permission_error)
        }
    }


}
