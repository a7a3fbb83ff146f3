package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AddIconWithBg
import com.selritro.nopox.commons.components.CustomSwitch
import com.selritro.nopox.commons.components.DownArrowIcon
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose.getDP
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose.getSP
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.selectedKeywords.SelectedKeywordItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AppLockTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.CustomKeywordIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.RedirectUrlAppTypeIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.SettingPageItemIdentifiers
import com.selritro.nopox.features.blockerPage.identifiers.VpnConnectionTypeIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.theme.accentColor
import com.selritro.nopox.theme.nopoXTypography
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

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
    showCustomMessagePage: MutableState<SettingPageItemModel?>,
    showTypeLongSentencePage: MutableState<SettingPageItemModel?>,
    coroutineScope: CoroutineScope,
    isAccessibilityPermissionSkip: Boolean,
    hasAccessibilityPermission: Boolean,
    showPuOnAlertPage: MutableState<Boolean>,
    vpnPermissionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    requestedVpnModeBeforePermission: MutableState<SettingPageItemModel?>,
    currentAccountabilityPartner: Long,
    context: Context,
    toast: MutableState<String?>,
    isAppLockSet: Long,
    settingsKeywords: List<SelectedKeywordItemModel>,
    lifetimePlanDiscountText: String,
    activity: Activity,
    launcherForBlockScreenImagePicker: ManagedActivityResultLauncher<CropImageContractOptions, CropImageView.CropResult>
) {

    // Hidden items render nothing at all, so they also take no padding or space in the list.
    if (!model.isShow) {
        return
    }
    // Once accessibility permission is granted, both the alert section header and the
    // accessibility permission card stop rendering. The parentheses matter: without them,
    // SECTION_ALERT would be hidden regardless of the permission.
    if (hasAccessibilityPermission && (model.identifier == SettingPageItemIdentifiers.SECTION_ALERT
                || model.identifier == SettingPageItemIdentifiers.ACCESSIBILITY_PERMISSION)
    )
        return


    val isInfoActive = infoActiveList.contains(model.identifier)
    // Entries from the first pending list come before those from the second. A null list counts as
    // empty, so two nulls give an empty list and no request rows.
    val pendingRequests = model.pendingRequestItemModelFirst.orEmpty()
        .plus(model.pendingRequestItemModelSecond.orEmpty())
    // Built only on the first composition of this item and reused afterwards. The labels are read
    // from context once at that point. List order sets the on-screen order of the radio rows.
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
    // Remembered the same way as the VPN states: the labels are resolved once and the order is URL
    // then APP.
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

    // Premium login and section headers use their own layouts. Every other identifier is drawn as
    // a card whose trailing control and extra rows depend on the identifier.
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
            // Only the premium offer card uses its own background color. Every other card shares
            // the feature-card color.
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
            // Stacked "joint" cards render as one block, so only the outer edges of the group are
            // rounded. This value sets the top corners: 0 for mid and end cards, 20 otherwise. In
            // a top/mid/end group, only the top card gets rounded top corners.
            val cornerRadiusHorizontalValue =
                if (model.isJointCardMid || model.isJointCardEnd) {
                    0
                } else {
                    20
                }
            // This value sets the bottom corners: 0 for top and mid cards, 20 otherwise. In a
            // top/mid/end group, only the end card gets rounded bottom corners. A card with none
            // of the joint flags is rounded on all four corners.
            val cornerRadiusBottomValue =
                if (model.isJointCardMid || model.isJointCardTop) {
                    0
                } else {
                    20
                }

            val cardShape = RoundedCornerShape(
                topStart = cornerRadiusHorizontalValue.getDP().dp,
                topEnd = cornerRadiusHorizontalValue.getDP().dp,
                bottomEnd = cornerRadiusBottomValue.getDP().dp,
                bottomStart = cornerRadiusBottomValue.getDP().dp
            )
            // The vertical padding follows the same joint-card rule as the corners. Cards inside a
            // group touch with 0 gap, and only a group's outer edges get the 8 gap. For a
            // top/mid/end group that is 8 above the top card, 8 below the end card, and 0 between
            // them.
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
                        // Only the identifiers named in this block react to a tap on the whole
                        // card. Switch, add-icon and tab-button rows get their input from their
                        // own controls instead. Each logged event name is "full_card_action_" plus
                        // the lowercased identifier name, for example
                        // "full_card_action_login_now".
                        when (model.identifier) {
                            SettingPageItemIdentifiers.LOGIN_NOW -> {
                                AmplitudeEventsUtil.amplitudeEventBlockerPage("full_card_action_${model.identifier.name.lowercase()}")
                                // The login action is not run directly. loginNowAction(...) is
                                // evaluated at tap time to build the function, and that function
                                // is handed to checkPremiumStatus along with the toast state.
                                checkPremiumStatus(
                                    model,
                                    isPremiumActive,
                                    activityViewModel,
                                    context = context,
                                    state = toast,
                                    function = loginNowAction(activityViewModel)
                                )
                            }

                            SettingPageItemIdentifiers.BLOCKED_SCREEN_IMAGE -> {
                                AmplitudeEventsUtil.amplitudeEventBlockerPage("full_card_action_${model.identifier.name.lowercase()}")
                                checkPremiumStatus(
                                    model,
                                    isPremiumActive,
                                    activityViewModel,
                                    context = context,
                                    state = toast,
                                    function = blockScreenImageAction(
                                        launcherForBlockScreenImagePicker
                                    )
                                )
                            }

                            SettingPageItemIdentifiers.KEEP_NOPOX_LIVE -> {
                                AmplitudeEventsUtil.amplitudeEventBlockerPage("full_card_action_${model.identifier.name.lowercase()}")
                                // The card tap only sets the state. Whatever watches
                                // showCustomMessagePage decides which page opens for this model.
                                showCustomMessagePage.value = model
                            }

                            SettingPageItemIdentifiers.BLOCK_WHITELIST_DETECTED_APP -> {
                                AmplitudeEventsUtil.amplitudeEventBlockerPage("full_card_action_${model.identifier.name.lowercase()}")
                                // This work runs on Dispatchers.IO in the supplied coroutineScope,
                                // not on the click thread. It therefore lives only as long as that
                                // scope.
                                coroutineScope.launch(Dispatchers.IO) {
                                    whitelistDetectedAppAction(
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
                                // Any other identifier does nothing on a card tap apart from this
                                // debug log.
                                Timber.d("==>>")
                            }

                        }



                    },
                shape = cardShape,
                backgroundColor = cardBg
            ) {
                // Joint cards touch with no padding, so mid and end cards draw a 1-unit divider at
                // their top edge. This is the only visual boundary between them and the card
                // above.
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
                    // Min intrinsic height lets the trailing fillMaxHeight boxes center the add
                    // icon and chevron against the height of the title column.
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
                        // A featureIcon of 0 means the card has no icon, and the 16-unit gap after
                        // it is dropped as well.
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

                        // The weight makes the text column take all remaining width, which pushes
                        // the switch, button or icon to the end of the row.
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
                            // Right-info cards show their message only on demand, below the row,
                            // when the info icon is active. Other cards show it here whenever it
                            // is non-empty.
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
                                // The literal "123" in the string resource is replaced by the raw
                                // customMessage. The number passed on falls back to 5 seconds or
                                // 24 hours when customMessage does not parse. For example, "10"
                                // gives the title with 10 and a value of 10. An empty
                                // customMessage gives the title with "" substituted and a value of
                                // 5, so the title and value can disagree.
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
                                        // The outer branch admits only the two identifiers above,
                                        // so this is never reached. It exists because a when used
                                        // as an expression must be exhaustive.
                                        Pair("", 0)
                                    }
                                }
                                CardTabButton(
                                    model,
                                    titleAndValue.first,
                                    titleAndValue.second
                                ) {

                                    // The analytics event and opening the edit page both run only
                                    // inside the function given to checkPremiumStatus. Nothing is
                                    // logged if that function is not invoked.
                                    checkPremiumStatus(
                                        model,
                                        isPremiumActive,
                                        activityViewModel,
                                        context = context,
                                        state = toast
                                    ) {
                                        AmplitudeEventsUtil.amplitudeEventBlockerPage("full_card_action_${model.identifier.name.lowercase()}")
                                        showCustomMessagePage.value = model
                                    }
                                }
                            }

                            // The count card shows BlockScreenCountView as its trailing content
                            // instead of a switch or button.
                            SettingPageItemIdentifiers.BLOCK_SCREEN_COUNT -> {
                                BlockScreenCountView(model)

                            }

                            SettingPageItemIdentifiers.PREMIUM_OFFER -> {
                                // The discount text is passed through unchanged for the offer card
                                // to display.
                                PremiumOfferView(activityViewModel, lifetimePlanDiscountText)

                            }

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
                                    // The permission switches use switchAction, which takes only
                                    // the model and view model. The premium, partner and app-lock
                                    // inputs are used only by generalSwitchAction below.
                                    CustomSwitch(
                                        50,
                                        isActive = model.switchStatus,
                                        onSwitchClick = switchAction(
                                            model,
                                            blockerPageViewModel
                                        )
                                    )
                                }
                            }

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
                                    // General feature switches route through generalSwitchAction.
                                    // It receives the premium state, accountability partner,
                                    // long-sentence and custom-message pages, the app-lock value
                                    // and the PU-on alert state. The same toggle can therefore
                                    // lead to a premium toast or one of those pages instead of
                                    // flipping directly.
                                    CustomSwitch(
                                        50,
                                        isActive = model.switchStatus,
                                        onSwitchClick = generalSwitchAction(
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
                                    // The add icon is the only tap target on these cards.
                                    // addIconAction gets the premium state and toast so it can
                                    // gate the action on premium.
                                    AddIconWithBg(
                                        35.getDP().dp,
                                        onAddClick = addIconAction(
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
                                // The button reads "Remove" only when a partner value is stored in
                                // customMessage, and is an empty label otherwise. The stored value
                                // itself is shown in green below the row.
                                val customMessage = if (model.customMessage.isNotEmpty()) {
                                    stringResource(id = R.string.remove)
                                } else {
                                    ""
                                }
                                CardTabButton(
                                    model,
                                    customMessage,
                                    function = realFriendAction(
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

                            // Long sentence and time delay share one action. The partner,
                            // long-sentence page and activity are passed so the action can take
                            // different paths depending on them.
                            SettingPageItemIdentifiers.LONG_SENTENCE,
                            SettingPageItemIdentifiers.TIME_DELAY -> {
                                CardTabButton(
                                    model,
                                    function = longSentenceAction(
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

                            SettingPageItemIdentifiers.LONG_SENTENCE_CUSTOM_MESSAGE -> {
                                CardTabButton(
                                    model,
                                    function = longSentenceCustomMessageAction(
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

                            // Blocked-screen and VPN notification messages share one action that
                            // opens the custom message page for this model.
                            SettingPageItemIdentifiers.BLOCKED_SCREEN_MESSAGE,
                            SettingPageItemIdentifiers.VPN_NOTIFICATION_MESSAGE -> {
                                CardTabButton(
                                    model,
                                    function = blockedScreenMessageAction(
                                        model,
                                        isPremiumActive,
                                        activityViewModel,
                                        context,
                                        toast,
                                        showCustomMessagePage
                                    )
                                )
                            }

                            // These identifiers take their tap on the whole card through the
                            // clickable above, so the trailing slot only shows a chevron. This
                            // list must stay in step with the clickable branches. An identifier
                            // listed here but not there shows an arrow that does nothing. The -90
                            // rotation turns the down arrow to point right.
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
                                        rotate = -90f,
                                        tint = R.color.about_message_color
                                    )
                                }

                            }

                            else -> {
                                Timber.d("==>>")
                            }

                        }
                        // The info icon toggles this identifier in the shared infoActiveList. It
                        // is tinted with the accent color while the message is expanded.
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
                                            infoAction(
                                                isInfoActive,
                                                model,
                                                infoActiveList
                                            )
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

                    // Unlike the VPN and redirect lists, these options are rebuilt on every
                    // recomposition, with labels in the order OFF, PIN, PASSWORD, PATTERN. An
                    // option is selected when model.numberValue equals that option's value.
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
                                        appLockOptionAction(
                                            stateModel,
                                            model,
                                            isPremiumActive,
                                            activityViewModel,
                                            context,
                                            toast,
                                            showCustomMessagePage
                                        )
                                    },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // onClick is null, so the radio is not its own click target. The
                                // whole row's clickable handles the selection and the radio only
                                // reflects the state.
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
                    // Redirect choices compare model.numberValue with each option's value. Only
                    // the selected option shows customMessage as a small second line under its
                    // label.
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
                                        redirectAction(
                                            stateModel,
                                            model,
                                            isPremiumActive,
                                            activityViewModel,
                                            context,
                                            toast,
                                            showCustomMessagePage
                                        )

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
                                    // The stored redirect target is shown only under the option
                                    // that is currently selected. It is shown only when
                                    // customMessage is non-empty.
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
                                    rotate = -90f,
                                    tint = stateModelColor
                                )
                            }
                        }
                    }

                    // VPN mode is stored as text in customMessage and parsed here. Empty or
                    // non-numeric text becomes 0L before comparison with each option's value. The
                    // parse does not depend on the loop variable, so every row sees the same
                    // selected value.
                    if (model.identifier == SettingPageItemIdentifiers.VPN) {
                        for (stateModel in vpnStatesList) {
                            val selectedState = model.customMessage.toLongOrNull() ?: 0L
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
                                        // The VPN permission launcher and
                                        // requestedVpnModeBeforePermission are passed in so a mode
                                        // change can start the system VPN permission request from
                                        // this tap.
                                        vpnAction(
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
                                        )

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
                                // Only the CUSTOM mode shows a chevron, because it leads to a
                                // further page.
                                if (stateModel.second == VpnConnectionTypeIdentifiers.CUSTOM) {
                                    DownArrowIcon(size = 30.getDP().dp, rotate = -90f, tint = stateModelColor)
                                }
                            }
                        }
                    }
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


                    // Each pending request row gets a close icon that calls pendingRequestAction
                    // for that entry. Dividers go between entries and only the last entry gets
                    // bottom padding. With three requests, dividers follow the first and second,
                    // and 16 units of padding sit under the third.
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
                                            pendingRequestAction(
                                                stateModel,
                                                blockerPageViewModel
                                            )

                                        },

                                    tint = colorResource(id = R.color.button_large_gradient_top_default),
                                )
                                Column(
                                    modifier = Modifier
                                        .weight(1f)

                                ) {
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

                    // This is the expanded form of a right-info message, shown only while the info
                    // icon for this identifier is active.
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
                    // The image container appears only when customMessage is non-empty. With an
                    // empty value the card shows just its title row and chevron.
                    if (model.identifier == SettingPageItemIdentifiers.BLOCKED_SCREEN_IMAGE && model.customMessage.isNotEmpty()) {
                        BlockedScreenImageDisplayContainer(
                            coroutineScope,
                            model,
                            blockerPageViewModel
                        )

                    }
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
                            // The title carries the live count, for example the label followed by
                            // "(3)" for three settings keywords.
                            val modelTitleAndCount =
                                stringResource(id = R.string.setting_keywords) + "(${settingsKeywords.size})"

                            // Keyed on the state object, so the click handler is rebuilt only if a
                            // different showCustomKeywordPage is passed in, not on every
                            // recomposition.
                            val onSettingsKeywordClick =
                                remember(showCustomKeywordPage) {
                                    keywordsPageAction(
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

                    // Shown only while app lock is switched on. Any numberValue other than PIN or
                    // PASSWORD, including OFF, falls through to the reset-pattern label.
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
                            // The reset label follows the chosen lock type.
                            val modelTitle = when (model.numberValue) {
                                AppLockTypeIdentifiers.PIN.value -> stringResource(id = R.string.reset_pin)
                                AppLockTypeIdentifiers.PASSWORD.value -> stringResource(id = R.string.reset_password)
                                else -> stringResource(id = R.string.reset_pattern)
                            }

                            CardTabButton(
                                model,
                                modelTitle,
                                function = resetAppLockAction(
                                    showCustomMessagePage,
                                    model
                                )
                            )
                        }
                        Spacer(modifier = modifier.size(16.getDP().dp))
                    }

                    // The send-now button is always shown under the daily report card, whatever
                    // the switch state. dailyReportAction gets the toast and context so it can
                    // report the outcome.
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
                                function = dailyReportAction(
                                    model,
                                    blockerPageViewModel,
                                    toast,
                                    context
                                )
                            )
                        }
                        Spacer(modifier = modifier.size(16.getDP().dp))
                    }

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
                            // Both counts come from the keyword lists passed in, not from the
                            // model. The titles update whenever those lists change size.
                            val titleAndCount =
                                stringResource(id = R.string.blocklist) + "(${blockListKeywords.size})"
                            val isSelected = true
                            val onBlockListKeywordClick =
                                remember(showCustomKeywordPage) {
                                    keywordsPageAction(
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
                                    keywordsPageAction(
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

                    // This call is made for every card type. What it draws depends only on
                    // model.selectedAppsList and the other arguments passed here.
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
