/*
 * Renders the stop-me screen: a list built from the blocker view model's item list, with overlay
 * dialogs stacked on top in one Box. Small pieces of shared state carry the flow. Each item view
 * gets the same state holders, sets them to open an overlay, and the matching Crossfade below
 * shows that overlay while its condition holds. An app picked for the stop-me whitelist arrives
 * through the activity view model. It is handled once and turned into a pending request, a
 * long-sentence prompt, or a snackbar message, depending on the current accountability partner
 * type.
 */
package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import com.airbnb.mvrx.compose.collectAsState
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.NopoXAlertDialog
import com.selritro.nopox.commons.components.PageTitleWhereAboutMessageShow
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PartnerPendingRequestIdentifier
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.database.stopMeDuration.StopMeDurationItemModel
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.theme.nopoxBG
import kotlinx.coroutines.launch
import timber.log.Timber

@Composable
fun StopMePageContent(
    activeSessionKey: MutableState<String>,
    blockerPageViewModel: BlockerPageViewModel,
    activityViewModel: MainActivityViewModel,
    hasAccessibilityPermission: Boolean,
    currentAccountabilityPartner: Long,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // An empty string means no message. Any text written here is handed to ShowSnackbar at the end
    // of the Box. The constant key never changes, so the state lasts as long as this composable
    // stays in composition.
    val toast = remember(10) { mutableStateOf("") }
    val coroutineScope = rememberCoroutineScope()
    // This cast assumes the composition's context is an Activity; any other context makes it
    // throw.
    val activity = LocalContext.current as Activity

    // Mavericks' collectAsState recomposes this function only when the selected field of the state
    // changes.
    val selectedApp by activityViewModel.collectAsState { it.selectedApp }
    val isPremiumActive by activityViewModel.collectAsState { it.isPremiumActive }

    val stopMeList by blockerPageViewModel.collectAsState { it.stopMePageItemList }
    // These holders are passed to every StopMePageItemView. The items write them and the overlays
    // further down read them, so the page and its items share one copy.
    val lottieAnimationList = remember(1) { mutableStateListOf<String>() }
    val addCustomDuration = remember(2) { mutableStateOf(false) }
    // An empty key means the schedule overlay is closed; a non-empty key opens it for that item.
    val addSchedule = remember(3) { mutableStateOf(StopMeDurationItemModel()) }
    val editInstantStart = remember(4) { mutableStateOf(StopMeDurationItemModel()) }
    val instantStartAlert = remember(4) { mutableStateOf(false) }
    // An empty title keeps the long-sentence overlay closed; setting a title opens it.
    val longSentenceItem = remember(5) { mutableStateOf(SettingPageItemModel()) }

    // Intercepts the system back gesture so it is logged the same way as the title bar's back
    // button before leaving.
    BackHandler {
        AmplitudeEventsUtil.amplitudeEventFocusModePage("back")
        onBack()
    }

    // The pair's first part is the chosen app (package and name) and its second part is the target
    // list.
    selectedApp?.let { item ->
        activityViewModel.setStateSelectedApp(null)
        if (item.second == SelectedAppListIdentifier.WHITELIST_STOP_ME_APPS) {
            // For the time-delay and real-friend partner types, only a pending request is stored.
            // The rest of the approval happens outside this screen.
            if (currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value || currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value) {
                // The item key joins the list identifier's value and the package name with a bar,
                // so each app gets its own request per list.
                blockerPageViewModel.storeNewPendingRequest(
                    requestIdentifier = PartnerPendingRequestIdentifier.ADD_WHITELIST_STOP_ME_APPS,
                    itemKey = "${item.second.value}|${item.first.packageName}",
                    valueStoreKey = item.second.value,
                    approvalType = PartnerApprovalTypeIdentifier.PENDING.value,
                    packageName = item.first.packageName,
                    appName = item.first.appName
                )
            } else if (currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value) {
                // For the long-sentence type, the request is stored in the same way, and then the
                // sentence prompt is opened.
                blockerPageViewModel.storeNewPendingRequest(
                    requestIdentifier = PartnerPendingRequestIdentifier.ADD_WHITELIST_STOP_ME_APPS,
                    itemKey = "${item.second.value}|${item.first.packageName}",
                    valueStoreKey = item.second.value,
                    approvalType = PartnerApprovalTypeIdentifier.PENDING.value,
                    packageName = item.first.packageName,
                    appName = item.first.appName
                )
                // A non-empty title is what makes the long-sentence Crossfade below show its
                // overlay. The model names the whitelist key and the single picked app.
                longSentenceItem.value = SettingPageItemModel(
                    title = stringResource(R.string.white_list_stop_me_card_title),
                    message = "WHITELIST_ITEMS",
                    requestStoreKeyFirst = PartnerPendingRequestIdentifier.ADD_WHITELIST_STOP_ME_APPS.value,
                    selectedAppsList = listOf(item.first),
                    valueStoreKeyFirst = item.second.value
                )
            } else if (currentAccountabilityPartner == AccountabilityPartnerTypeIdentifiers.NONE.value) {
                // With no partner type set, nothing is stored and the user only sees this error in
                // the snackbar.
                toast.value = context.getString(R.string.protective_mode_not_set_error)
            } else {
                // Any partner code not matched above falls through to a generic error message.
                toast.value = context.getString(R.string.something_wrong_try_again)
            }
        } else {
            // Selections meant for other lists are ignored here apart from this log line.
            Timber.d("==>>")
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            // catches clicks so they don't pass to what lies beneath
            .clickable(onClick = {}),
    ) {

        Column(
            modifier = Modifier
                .background(nopoxBG)
                .fillMaxSize()
        ) {

            // The title bar gets zero top padding, converted to Dp through the shared converter.
            val top = Dp(DisplayUnitConverterCompose.getDP(0))
            PageTitleWhereAboutMessageShow(
                title = stringResource(id = R.string.stop_me),
                topPadding = top,
                onBack = {
                    AmplitudeEventsUtil.amplitudeEventFocusModePage("back")
                    onBack()
                })


            // The empty item blocks add entries to the list that draw nothing.
            LazyColumn(modifier = Modifier.fillMaxWidth()) {
                item {
                }

                // Each row receives the same shared holders, so any row can open the alert,
                // schedule, custom-duration or sentence overlays.
                items(stopMeList) { item ->
                    StopMePageItemView(
                        Modifier,
                        item,
                        activityViewModel,
                        blockerPageViewModel,
                        isPremiumActive,
                        lottieAnimationList,
                        addCustomDuration,
                        addSchedule,
                        instantStartAlert,
                        editInstantStart,
                        activeSessionKey,
                        longSentenceItem,
                        hasAccessibilityPermission,
                        activity,
                        context,
                        toast,
                    )
                }

                item {
                }

                item {
                }
                item {
                }

            }

        }


        // The dialog fades in and out as the flag toggles. It receives the flag itself, so it can
        // close by setting it to false.
        Crossfade(targetState = instantStartAlert.value) {
            if (it) {

                val title = stringResource(R.string.pu_on_alert_title)
                val message = stringResource(R.string.stop_me_start_alert_message)
                val buttonTitle = stringResource(R.string.yes)
                NopoXAlertDialog(
                    title = title,
                    actionButton = buttonTitle,
                    message = message,
                    showAlertDialog = instantStartAlert,
                    // Starts the session and closes the page, or shows that one is already running.
                    isSubmitClick = StopMeLaunchAction(coroutineScope, editInstantStart, blockerPageViewModel, onBack, toast, context),
                )
            }
        }

        // Stays visible while the title is non-empty; the flag is set only in the long-sentence
        // branch above.
        Crossfade(targetState = longSentenceItem.value.title.length > 0) {
            if (it) {
                // The request was stored when the app was picked; a typed sentence adds the app to
                // the whitelist (the item built above names the list and the app).
                EnterLongSentencePageContent(
                    showDialog = longSentenceItem,
                    blockerPageViewModel = blockerPageViewModel,
                    isSuccess = WhitelistItemSelectedHandler(blockerPageViewModel),
                )
            }
        }


        // Shown while the custom-duration flag set by an item view is true. The overlay gets the
        // flag so it can close itself.
        Crossfade(targetState = addCustomDuration.value) {
            if (it) {

                AddStopMeCustomDurationPageContent(
                    addCustomDuration,
                    blockerPageViewModel,
                )
            }
        }

        // Opens when an item stores a model with a non-empty key in addSchedule.
        // ShowAddScheduleResetAction is built from that same holder.
        Crossfade(targetState = addSchedule.value.key.length > 0) {
            if (it) {

                AddStopMeSchedulePageContent(
                    blockerPageViewModel,
                    addSchedule.value,
                    ShowAddScheduleResetAction(addSchedule),
                )
            }
        }

        // Placed last in the Box so that it draws above the list and any open overlay.
        ShowSnackbar(toast)
    }
}

/**
 * The preview's body is empty, so it renders nothing.
 */
@Preview
@Composable
private fun PreviewStopMePageContent() {
}
