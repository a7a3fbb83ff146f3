/*
 * Renders the profile screen as a scrolling list of rows built from the profile view model's item
 * list. Overlays for the sign-out and delete-account confirmations, a long-sentence entry page, a
 * premium features page, a snackbar and a loader sit on top of that list. ProfilePageContent owns
 * the shared MutableState flags and passes them down to ProfilePageItemView and the row
 * composables, which only flip them on clicks; the parent's Crossfade blocks react to those flips.
 * Confirming an alert sets positionIdentifier, after which the parent hands the LOG_OUT item,
 * using its first or second keys, to CheckApRequest, which stores a pending request or writes an
 * error into the toast state. Backup and restore run on the IO dispatcher inside the backup row's
 * coroutine scope.
 */
package com.selritro.nopox.features.profilePage.components

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksActivityViewModel
import com.airbnb.mvrx.compose.mavericksViewModel
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.AppLoaderView
import com.selritro.nopox.commons.components.DownArrowIcon
import com.selritro.nopox.commons.components.NopoXAlertDialog
import com.selritro.nopox.commons.components.PremiumInActiveIcon
import com.selritro.nopox.commons.components.ProfilePageDivider
import com.selritro.nopox.commons.components.ProfilePageSegmentTitles
import com.selritro.nopox.commons.components.ProfileSectionItems
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.database.pendingRequests.PartnerApprovalTypeIdentifier
import com.selritro.nopox.database.pendingRequests.PendingRequestItemModel
import com.selritro.nopox.features.agreeTermsPage.utils.AgreeTermsPageUtils
import com.selritro.nopox.features.blockerPage.BlockerPageViewModel
import com.selritro.nopox.features.blockerPage.components.EnterLongSentencePageContent
import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.AccountabilityPartnerTypeIdentifiers
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel
import com.selritro.nopox.features.profilePage.ProfilePageState
import com.selritro.nopox.features.profilePage.ProfilePageViewModel
import com.selritro.nopox.features.profilePage.data.ProfilePageItemModel
import com.selritro.nopox.features.profilePage.identifiers.ProfilePageIdentifiers
import com.selritro.nopox.features.profilePage.utils.ProfilePageUtils
import com.selritro.nopox.theme.nopoXTypography
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Root of the profile screen. Box draws its children in declaration order, with later ones on top,
 * so every overlay declared after the LazyColumn covers the list while it is visible.
 */
@Composable
fun ProfilePageContent() {
  // Single message channel for the whole screen: rows, CheckApRequest and the backup helpers all
  // write user-facing text here, and ShowSnackbar reads it. The constant keys given to remember
  // never change, so each state here is created once and kept across recompositions.
  val toast = remember(1) { mutableStateOf("") }
  val context = LocalContext.current
  val uriHandler = LocalUriHandler.current
  val activityViewModel: MainActivityViewModel = mavericksActivityViewModel()
  val profilePageViewModel: ProfilePageViewModel = mavericksViewModel()
  val blockerPageViewModel: BlockerPageViewModel = mavericksViewModel()
  // Selecting only profilePageItemList from the state means this composable recomposes when that
  // property changes, not on every other state update.
  val profilePageItemList by profilePageViewModel.collectAsState(ProfilePageState::profilePageItemList)
  val showPremiumFeaturePage = remember(1) { mutableStateOf(false) }
  val showSignOutAlert = remember(2) { mutableStateOf(false) }
  val showDeleteAccountAlert = remember(2) { mutableStateOf(false) }
  // 0 means idle, 1 means the sign-out alert was confirmed and 2 means the delete-account alert
  // was confirmed; the dialogs' submit callbacks set it, and the check further down consumes it
  // and resets it.
  val positionIdentifier = remember(3) { mutableStateOf(0) }
  // Passed down to the backup row so restoreProfileBackUp can raise and clear the loader drawn at
  // the bottom of this Box.
  val needToShowProgressBar = remember(3) { mutableStateOf(false) }
  // The long-sentence page is shown while this model's title is non-empty; CheckApRequest fills it
  // in for the long-sentence partner type.
  val showTypeLongSentencePage = remember(5) { mutableStateOf(SettingPageItemModel()) }
  // While this screen is composed, the system back press is taken here: it logs a "back" event and
  // asks the activity view model to update the bottom navigation state instead of reaching the
  // default back handling.
  BackHandler {
    AmplitudeEventsUtil.amplitudeEventProfilePage("back")
    activityViewModel.setStateBottomNavItem()
  }
  Box(modifier = Modifier
    .background(colorResource(id = R.color.bg_blue_dark))
    .fillMaxSize(), contentAlignment = Alignment.TopStart) {
    // One lazy item per profile item, followed by one footer item; items whose isShow is false
    // still take a slot but emit nothing.
    LazyColumn(
      modifier = Modifier.padding(
        horizontal = DisplayUnitConverterCompose.getDP(16).dp,
        vertical = DisplayUnitConverterCompose.getDP(0).dp
      ),
      content = {
        items(profilePageItemList) { item ->
          ProfilePageItemView(
            item,
            showSignOutAlert,
            showPremiumFeaturePage,
            activityViewModel,
            context,
            uriHandler,
            profilePageViewModel,
            blockerPageViewModel,
            toast,
            showDeleteAccountAlert,
            needToShowProgressBar
          )
        }
        item {
          // Footer below the last row: 40 of top padding plus a 20 spacer above the text and a 56
          // spacer below it, each scaled through getDP.
          Column(modifier = Modifier
            .fillMaxWidth()
            .padding(top = DisplayUnitConverterCompose.getDP(40).dp), verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(
              modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(20).dp)
            )
            Text(text = stringResource(id = R.string.made_in_india_love),
              style = nopoXTypography.h5, modifier = Modifier.fillMaxWidth(),
              color = colorResource(R.color.about_message_color),
              fontSize = DisplayUnitConverterCompose.getSP(16).sp,
              fontWeight = FontWeight.Medium,
              textAlign = TextAlign.Center)
            Spacer(
              modifier = Modifier
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(56).dp)
            )
          }
        }
      })
    // The confirm callback only records 1 in positionIdentifier; the sign-out request itself is
    // handled later in this body by the positionIdentifier check. The dialog receives the flag
    // state itself.
    Crossfade(targetState = showSignOutAlert.value) { isShow ->
      if (isShow) {
        val message = stringResource(id = R.string.logout_alert_message)
        val successBtnTitle = stringResource(id = R.string.logout)
        NopoXAlertDialog(
          isSubmitClick = {
            positionIdentifier.value = 1
          },
          message = message,
          actionButton = successBtnTitle,
          showAlertDialog = showSignOutAlert
        )
      }
    }
    // Same pattern as the sign-out alert, but confirming records 2 so that the second keys of the
    // LOG_OUT item are used.
    Crossfade(targetState = showDeleteAccountAlert.value) { isShow ->
      if (isShow) {
        val message = stringResource(id = R.string.delete_account_alert_message)
        val successBtnTitle = stringResource(id = R.string.yes)
        NopoXAlertDialog(
          isSubmitClick = {
            positionIdentifier.value = 2
          },
          message = message,
          actionButton = successBtnTitle,
          showAlertDialog = showDeleteAccountAlert
        )
      }
    }
    Crossfade(targetState = showTypeLongSentencePage.value.title.isNotEmpty()) { isShow ->
      if (isShow) {
        EnterLongSentencePageContent(showDialog = showTypeLongSentencePage, blockerPageViewModel = blockerPageViewModel, DisableSettingItemAction(blockerPageViewModel))
      }
    }
    // Opened by the premium status row when its numberValue is non-zero; the page's callback
    // clears the same flag to close it.
    Crossfade(targetState = showPremiumFeaturePage.value) { isShow ->
      if (isShow) {
        PremiumFeaturesPageContent {
          showPremiumFeaturePage.value = false
        }
      }
    }

    // Handles a confirmed alert. With 1, the LOG_OUT item is used unchanged; with 2, a copy is
    // made with its second value and request keys moved into the first slots, because
    // CheckApRequest reads only the first ones. If the list has no LOG_OUT item, null is passed
    // and CheckApRequest falls through to the generic error toast.
    if (positionIdentifier.value != 0) {
      var profilePageItemModel = profilePageItemList.find {
        it.identifier == ProfilePageIdentifiers.LOG_OUT
      }
      // A value of 2 checks the request stored under the second keys
      if (positionIdentifier.value == 2 && profilePageItemModel != null) {
        val model = profilePageItemModel
        profilePageItemModel = model.copy(
          valueStoreKeyFirst = model.valueStoreKeySecond,
          requestStoreKeyFirst = model.requestStoreKeySecond
        )
      }
      // Cleared before CheckApRequest is called so that later recompositions skip this block until
      // another alert is confirmed.
      positionIdentifier.value = 0
      CheckApRequest(model = blockerPageViewModel, showTypeLongSentencePage = showTypeLongSentencePage, profilePageItemModel = profilePageItemModel, context, toast)
    }
    // Shares the same toast state that every row and CheckApRequest write their messages into.
    ShowSnackbar(toast)
    // Drawn last so the overlay covers everything while restoreProfileBackUp sets it.
    Crossfade(targetState = needToShowProgressBar.value) { isShow ->
      if (isShow) {
        AppLoaderView()
      }
    }
  }
}

/**
 * Draws one profile row chosen by its identifier, or nothing when isShow is false. pendingRequest
 * joins the first and second pending lists, with null treated as empty and the first list's
 * entries kept first; for example, two first entries and a null second list give a two-entry list.
 * That combined list is used only by the LOG_OUT row.
 */
@Composable
fun ProfilePageItemView(
  profilePageItemModel: ProfilePageItemModel,
  showSignOutAlert: MutableState<Boolean>,
  showPremiumFeaturePage: MutableState<Boolean>,
  activityViewModel: MainActivityViewModel,
  context: Context,
  uriHandler: UriHandler,
  profilePageViewModel: ProfilePageViewModel,
  blockerPageViewModel: BlockerPageViewModel,
  toast: MutableState<String>,
  showDeleteAccountAlert: MutableState<Boolean>,
  needToShowProgressBar: MutableState<Boolean>
) {
  if (!profilePageItemModel.isShow) return
  val pendingRequest =
    (profilePageItemModel.pendingRequestItemModelFirst ?: listOf()) + (profilePageItemModel.pendingRequestItemModelSecond ?: listOf())
  // Identifiers without a branch only write a Timber debug line and draw nothing.
  when (profilePageItemModel.identifier) {
    ProfilePageIdentifiers.LOG_OUT -> {
      // The analytics event name is the identifier's name lowercased with Locale.ROOT, so it does
      // not vary with the device language; for an enum constant LOG_OUT this yields log_out.
      AmplitudeEventsUtil.amplitudeEventProfilePage(profilePageItemModel.identifier.name.lowercase(Locale.ROOT))
      ProfileLogOutItem(pendingRequest, showSignOutAlert, showDeleteAccountAlert, blockerPageViewModel)
      ProfilePageDivider(modifier = Modifier.padding(start = DisplayUnitConverterCompose.getDP(0).dp, top = DisplayUnitConverterCompose.getDP(0).dp, end = DisplayUnitConverterCompose.getDP(0).dp, bottom = DisplayUnitConverterCompose.getDP(0).dp))
    }
    ProfilePageIdentifiers.PREMIUM_STATUS -> {
      ProfilePremiumStatusSection(activityViewModel, showPremiumFeaturePage, profilePageItemModel, context, toast)
      ProfilePageDivider(modifier = Modifier.padding(start = DisplayUnitConverterCompose.getDP(0).dp, top = DisplayUnitConverterCompose.getDP(20).dp, end = DisplayUnitConverterCompose.getDP(0).dp, bottom = DisplayUnitConverterCompose.getDP(0).dp))
    }
    // For these rows, message holds the address to open. Any exception from the Compose UriHandler
    // makes it fall back to AgreeTermsPageUtils.openUrls with the same string.
    ProfilePageIdentifiers.TERMS, ProfilePageIdentifiers.PRIVACY, ProfilePageIdentifiers.TELEGRAM -> {
      ProfileSectionItems(modifier = Modifier.clickable {
        AmplitudeEventsUtil.amplitudeEventProfilePage(profilePageItemModel.identifier.name.lowercase(Locale.ROOT))
        try {
          uriHandler.openUri(profilePageItemModel.message)
        } catch (e: Exception) {
          AgreeTermsPageUtils.openUrls(context, profilePageItemModel.message)
        }
      }, title = profilePageItemModel.title, hasDetails = profilePageItemModel.hasDetails)
    }
    // composeSupportEmail reports a failure through its callback, and that text is shown through
    // the shared toast state.
    ProfilePageIdentifiers.CONTACT_US -> {
      ProfileSectionItems(modifier = Modifier.clickable {
        AmplitudeEventsUtil.amplitudeEventProfilePage(profilePageItemModel.identifier.name.lowercase(Locale.ROOT))
        ProfilePageUtils.composeSupportEmail(context) { errorMessage ->
          toast.value = errorMessage
        }
      }, title = profilePageItemModel.title, hasDetails = profilePageItemModel.hasDetails)
    }
    // The backup row gets the progress flag because its restore action drives the screen-wide
    // loader.
    ProfilePageIdentifiers.BACKUP -> {
      AmplitudeEventsUtil.amplitudeEventProfilePage(profilePageItemModel.identifier.name.lowercase(Locale.ROOT))
      ProfileBackUpItem(profilePageItemModel, profilePageViewModel, activityViewModel, toast, context, needToShowProgressBar)
      ProfilePageDivider(modifier = Modifier.padding(start = DisplayUnitConverterCompose.getDP(0).dp, top = DisplayUnitConverterCompose.getDP(0).dp, end = DisplayUnitConverterCompose.getDP(0).dp, bottom = DisplayUnitConverterCompose.getDP(0).dp))
    }
    // Each other-app row opens its own store listing and passes its own icon through the
    // focusXIcon parameter; the next three branches follow the same pattern.
    ProfilePageIdentifiers.APP_FOCUSX -> {
      ProfileSectionItems(modifier = Modifier.clickable {
        AmplitudeEventsUtil.amplitudeEventProfilePage(profilePageItemModel.identifier.name.lowercase(Locale.ROOT))
        ProfilePageUtils.openFocusXOnPlayStore(context)
      }, title = profilePageItemModel.title, focusXIcon = R.drawable.ic_focusx, hasDetails = profilePageItemModel.hasDetails)
    }
    ProfilePageIdentifiers.APP_GAME_MODE_X -> {
      ProfileSectionItems(modifier = Modifier.clickable {
        AmplitudeEventsUtil.amplitudeEventProfilePage(profilePageItemModel.identifier.name.lowercase(Locale.ROOT))
        ProfilePageUtils.openGameBoosterXOnPlayStore(context)
      }, title = profilePageItemModel.title, focusXIcon = R.drawable.ic_gameboosterx, hasDetails = profilePageItemModel.hasDetails)
    }
    ProfilePageIdentifiers.APP_APPBLOCKX -> {
      ProfileSectionItems(modifier = Modifier.clickable {
        AmplitudeEventsUtil.amplitudeEventProfilePage(profilePageItemModel.identifier.name.lowercase(Locale.ROOT))
        ProfilePageUtils.openAppBlockXOnPlayStore(context)
      }, title = profilePageItemModel.title, focusXIcon = R.drawable.ic_appblockx, hasDetails = profilePageItemModel.hasDetails)
    }
    ProfilePageIdentifiers.APP_NOTINX -> {
      ProfileSectionItems(modifier = Modifier.clickable {
        AmplitudeEventsUtil.amplitudeEventProfilePage(profilePageItemModel.identifier.name.lowercase(Locale.ROOT))
        ProfilePageUtils.openNotinXOnPlayStore(context)
      }, title = profilePageItemModel.title, focusXIcon = R.drawable.ic_notinx, hasDetails = profilePageItemModel.hasDetails)
    }
    // Unlike the link rows, the version row also passes message so it is shown as the row's detail
    // text.
    ProfilePageIdentifiers.APP_VERSION -> {
      ProfileSectionItems(modifier = Modifier.clickable {
        AmplitudeEventsUtil.amplitudeEventProfilePage(profilePageItemModel.identifier.name.lowercase(Locale.ROOT))
        ProfilePageUtils.openNopoXOnPlayStore(context)
      }, title = profilePageItemModel.title, hasDetails = profilePageItemModel.hasDetails, message = profilePageItemModel.message)
    }
    // Section headers are plain titles with no click handling.
    ProfilePageIdentifiers.SECTION_TERMS, ProfilePageIdentifiers.SECTION_PROFILE, ProfilePageIdentifiers.SECTION_OTHER_APPS -> {
      ProfilePageSegmentTitles(profilePageItemModel.title, lineHeight = DisplayUnitConverterCompose.getSP(34).sp)
    }
    else -> {
      Timber.d("==>>")
    }
  }
}

/**
 * Premium status row. A numberValue of exactly 0L selects the error path and the inactive icon
 * state; any other value opens the in-screen premium features page.
 */
@Composable
private fun ProfilePremiumStatusSection(
  activityViewModel: MainActivityViewModel,
  showPremiumFeaturePage: MutableState<Boolean>,
  profilePageItemModel: ProfilePageItemModel,
  context: Context,
  toast: MutableState<String>
) {
  Row(
    modifier = Modifier
      .padding(start = DisplayUnitConverterCompose.getDP(0).dp, top = DisplayUnitConverterCompose.getDP(20).dp, end = DisplayUnitConverterCompose.getDP(0).dp, bottom = DisplayUnitConverterCompose.getDP(0).dp)
      .clickable {
        // Zero path: shows the premium error toast, and asks the activity view model to show its
        // premium page only when premiumFeatureIdentifiers is non-null; with null, only the toast
        // appears.
        if (profilePageItemModel.numberValue == 0L) {
          AmplitudeEventsUtil.amplitudeEventProfilePage("premium_status")
          toast.value = context.getString(R.string.premium_feature_error)
          if (profilePageItemModel.premiumFeatureIdentifiers != null)
            activityViewModel.setStateIsShowPremiumPage(true, profilePageItemModel.premiumFeatureIdentifiers)
        } else {
          AmplitudeEventsUtil.amplitudeEventProfilePage("premium_features_page")
          // Sets the flag that the parent's Crossfade watches, which shows
          // PremiumFeaturesPageContent above the list.
          showPremiumFeaturePage.value = true
        }
      }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
    // Receives true for any non-zero numberValue, so 1 and -1 both count as active here.
    PremiumInActiveIcon(profilePageItemModel.numberValue != 0L)
    Column(
      modifier = Modifier
        .padding(
          start = DisplayUnitConverterCompose.getDP(16).dp,
          top = DisplayUnitConverterCompose.getDP(0).dp,
          end = DisplayUnitConverterCompose.getDP(0).dp,
          bottom = DisplayUnitConverterCompose.getDP(0).dp
        )
        .weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
      // Title and message are each limited to one line and cut with an ellipsis so the arrow at
      // the end keeps its place.
      Text(
        text = profilePageItemModel.title,
        style = nopoXTypography.h5,
        modifier = Modifier.fillMaxWidth(),
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Start,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
      )
      Text(
        text = profilePageItemModel.message,
        style = nopoXTypography.h5,
        modifier = Modifier.fillMaxWidth(),
        color = colorResource(id = R.color.about_message_color),
        fontSize = DisplayUnitConverterCompose.getSP(16).sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Start,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
      )
    }
    // The down arrow is drawn rotated by -90 degrees at the end of the row.
    DownArrowIcon(
      size = DisplayUnitConverterCompose.getDP(30).dp,
      rotation = -90f,
      tint = R.color.about_message_color
    )
  }
}

/**
 * Account row: shows the signed-in email with delete-account and logout actions, then one row per
 * pending request. The actions only raise the parent's alert flags; the requests are stored after
 * the user confirms in the parent.
 */
@Composable
fun ProfileLogOutItem(
  pendingRequestList: List<PendingRequestItemModel>,
  showSignOutAlert: MutableState<Boolean>,
  showDeleteAccountAlert: MutableState<Boolean>,
  blockerPageViewModel: BlockerPageViewModel
) {
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .padding(horizontal = DisplayUnitConverterCompose.getDP(0).dp, vertical = DisplayUnitConverterCompose.getDP(16).dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically
  ) {
    Column(
      modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
      // Falls back to an empty string when there is no signed-in user or the user has no email.
      Text(
        text = FirebaseInstanceUtil.firebaseUser()?.email ?: "",
        style = nopoXTypography.h5,
        modifier = Modifier.fillMaxWidth(),
        color = colorResource(id = R.color.white),
        fontSize = DisplayUnitConverterCompose.getSP(18).sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Start,
        lineHeight = DisplayUnitConverterCompose.getSP(22).sp
      )
      Spacer(
        modifier = Modifier
          .fillMaxWidth()
          .height(DisplayUnitConverterCompose.getDP(8).dp)
      )
      Text(
        text = stringResource(id = R.string.delete_account),
        style = nopoXTypography.h5.copy(
          fontSize = DisplayUnitConverterCompose.getSP(16).sp,
          fontWeight = FontWeight.Bold,
          textAlign = TextAlign.Start
        ),
        modifier = Modifier
          .fillMaxWidth()
          .clickable {
            AmplitudeEventsUtil.amplitudeEventProfilePage("delete_account")
            showDeleteAccountAlert.value = true
          },
        color = colorResource(id = R.color.intro_purchase_feature7_color),
      )
    }
    Text(
      text = stringResource(id = R.string.logout),
      style = nopoXTypography.h5.copy(
        fontSize = DisplayUnitConverterCompose.getSP(16).sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
      ),
      color = colorResource(id = R.color.accent_color),
      modifier = Modifier
        .padding(horizontal = DisplayUnitConverterCompose.getDP(8).dp, vertical = DisplayUnitConverterCompose.getDP(4).dp)
        .clickable {
          AmplitudeEventsUtil.amplitudeEventProfilePage("sign_out")
          showSignOutAlert.value = true
        }
    )
  }

  if (pendingRequestList.isNotEmpty()) {
    // Rows for all pending requests. Example with three requests: dividers are drawn under indexes
    // 0 and 1, and only index 2, the last, gets 16 of bottom padding to separate the list from the
    // divider that follows.
    pendingRequestList.forEachIndexed { index, model ->
      Row(
        modifier = Modifier
          .fillMaxWidth()
          .padding(
            start = DisplayUnitConverterCompose.getDP(8).dp,
            top = DisplayUnitConverterCompose.getDP(0).dp,
            end = DisplayUnitConverterCompose.getDP(8).dp,
            bottom = (if (index == pendingRequestList.size - 1) DisplayUnitConverterCompose.getDP(16) else DisplayUnitConverterCompose.getDP(0)).dp
          ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
      ) {
        Icon(
          painter = painterResource(id = R.drawable.ic_close),
          contentDescription = null,
          modifier = Modifier
            .padding(start = DisplayUnitConverterCompose.getDP(0).dp, top = DisplayUnitConverterCompose.getDP(0).dp, end = DisplayUnitConverterCompose.getDP(16).dp, bottom = DisplayUnitConverterCompose.getDP(0).dp)
            .size(DisplayUnitConverterCompose.getDP(26).dp)
            .clickable {
              AmplitudeEventsUtil.amplitudeEventProfilePage("cancel_pending_request")
              // Cancelling sends the request's key with the CANCEL approval type to the blocker
              // view model; this composable does not remove the row itself.
              blockerPageViewModel.updatePendingRequestStatus(model.key, PartnerApprovalTypeIdentifier.CANCEL)
            },
          tint = colorResource(id = R.color.button_large_gradient_top_default),
        )
        Column(
          modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
          Text(
            text = model.requestDisplayMessage,
            style = nopoXTypography.body1.copy(fontSize = DisplayUnitConverterCompose.getSP(12).sp, fontWeight = FontWeight.Medium),
            modifier = Modifier.fillMaxWidth(),
            color = colorResource(id = R.color.accent_color),
            lineHeight = DisplayUnitConverterCompose.getSP(22).sp
          )
          if (index != pendingRequestList.size - 1)
            Spacer(
              modifier = Modifier
                .padding(
                  horizontal = DisplayUnitConverterCompose.getDP(0).dp,
                  vertical = DisplayUnitConverterCompose.getDP(8).dp
                )
                .fillMaxWidth()
                .height(DisplayUnitConverterCompose.getDP(1).dp)
                .background(colorResource(id = R.color.setting_page_divider))
            )
        }
      }
    }
  }
}

/**
 * Backup row. The title and restore action sit in a weighted column, and the backup action sits on
 * the right; both actions start IO coroutines in this row's own scope.
 */
@Composable
fun ProfileBackUpItem(
  profilePageItemModel: ProfilePageItemModel,
  profilePageViewModel: ProfilePageViewModel,
  activityViewModel: MainActivityViewModel,
  toast: MutableState<String>,
  context: Context,
  needToShowProgressBar: MutableState<Boolean>
) {
  // This scope is cancelled when the row leaves the composition, which also cancels any backup or
  // restore still running in it.
  val composeScope = rememberCoroutineScope()
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .padding(horizontal = DisplayUnitConverterCompose.getDP(0).dp, vertical = DisplayUnitConverterCompose.getDP(16).dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically
  ) {
    Column(
      modifier = Modifier
        .weight(1f)
        .padding(
          start = DisplayUnitConverterCompose.getDP(0).dp,
          top = DisplayUnitConverterCompose.getDP(0).dp,
          end = DisplayUnitConverterCompose.getDP(16).dp,
          bottom = DisplayUnitConverterCompose.getDP(0).dp
        ), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
      Text(
        text = profilePageItemModel.title,
        style = nopoXTypography.h5,
        modifier = Modifier.fillMaxWidth(),
        color = colorResource(id = R.color.white),
        fontSize = DisplayUnitConverterCompose.getSP(18).sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Start,
        lineHeight = DisplayUnitConverterCompose.getSP(22).sp
      )
      Spacer(
        modifier = Modifier
          .fillMaxWidth()
          .height(DisplayUnitConverterCompose.getDP(8).dp)
      )
      Text(
        text = stringResource(id = R.string.restore),
        style = nopoXTypography.h5.copy(
          fontSize = DisplayUnitConverterCompose.getSP(16).sp,
          fontWeight = FontWeight.Bold,
          textAlign = TextAlign.Start
        ),
        modifier = Modifier
          .fillMaxWidth()
          .clickable {
            AmplitudeEventsUtil.amplitudeEventProfilePage("restore_account")
            // Runs on the IO dispatcher, so restoreProfileBackUp must not need the main thread for its
            // work. It drives needToShowProgressBar itself.
            composeScope.launch(Dispatchers.IO) {
              restoreProfileBackUp(profilePageItemModel, toast, context, activityViewModel, needToShowProgressBar)
            }
          },
        color = colorResource(id = R.color.intro_purchase_feature7_color),
      )
    }
    Text(
      text = stringResource(id = R.string.backup),
      style = nopoXTypography.h5.copy(
        fontSize = DisplayUnitConverterCompose.getSP(16).sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
      ),
      color = colorResource(id = R.color.accent_color),
      modifier = Modifier
        .padding(horizontal = DisplayUnitConverterCompose.getDP(8).dp, vertical = DisplayUnitConverterCompose.getDP(4).dp)
        .clickable {
          AmplitudeEventsUtil.amplitudeEventProfilePage("backup_account")
          // Backup also receives the profile view model, while restore receives the progress flag
          // instead.
          composeScope.launch(Dispatchers.IO) {
            backupProfileBackUp(profilePageItemModel, toast, context, activityViewModel, profilePageViewModel)
          }
        })
  }
}

/**
 * Acts on a confirmed sign-out or delete by checking the LOG_OUT item's partner type in
 * numberValue. It is a composable only because it reads stringResource for the long-sentence page
 * title. It always reads the first keys, which the caller has already swapped for the delete case.
 */
@Composable
private fun CheckApRequest(
  model: BlockerPageViewModel,
  showTypeLongSentencePage: MutableState<SettingPageItemModel>,
  profilePageItemModel: ProfilePageItemModel?,
  context: Context,
  toast: MutableState<String>
) {
  // Because the compiler smart-casts profilePageItemModel to non-null inside this branch, the
  // compared values are non-null, so a null item fails every comparison and ends in the final
  // else. Time-delay and real-friend types only store a pending request.
  if (profilePageItemModel?.numberValue == AccountabilityPartnerTypeIdentifiers.TIME_DELAY.value || profilePageItemModel?.numberValue == AccountabilityPartnerTypeIdentifiers.REAL_FRIEND.value) {
    model.storeNewPendingRequest(
      requestIdentifier = profilePageItemModel.requestStoreKeyFirst,
      itemKey = profilePageItemModel.valueStoreKeyFirst,
      valueStoreKey = profilePageItemModel.valueStoreKeyFirst,
      approvalType = PartnerApprovalTypeIdentifier.PENDING.value
    )
  } else if (profilePageItemModel?.numberValue == AccountabilityPartnerTypeIdentifiers.LONG_SENTENCE.value) {

    // The long-sentence type stores the same pending request, then opens the entry page.
    model.storeNewPendingRequest(
      requestIdentifier = profilePageItemModel.requestStoreKeyFirst,
      itemKey = profilePageItemModel.valueStoreKeyFirst,
      valueStoreKey = profilePageItemModel.valueStoreKeyFirst,
      approvalType = PartnerApprovalTypeIdentifier.PENDING.value
    )
    // The non-empty logout title is what makes the parent's Crossfade show the long-sentence page;
    // a null request key becomes an empty string because this model takes a plain string.
    showTypeLongSentencePage.value = SettingPageItemModel(
      title = stringResource(id = R.string.logout),
      pendingRequestItemModelFirst = profilePageItemModel.pendingRequestItemModelFirst,
      valueStoreKeyFirst = profilePageItemModel.valueStoreKeyFirst,
      requestStoreKeyFirst = profilePageItemModel.requestStoreKeyFirst?.value ?: "",
    )
  } else if (profilePageItemModel?.numberValue == AccountabilityPartnerTypeIdentifiers.NONE.value) {
    // No partner type is set, so nothing is stored and the user only sees the protective-mode
    // error.
    toast.value = context.getString(R.string.protective_mode_not_set_error)
  } else {
    // Any other numberValue, including a missing LOG_OUT item, shows the generic retry message.
    toast.value = context.getString(R.string.something_wrong_try_again)
  }
}
