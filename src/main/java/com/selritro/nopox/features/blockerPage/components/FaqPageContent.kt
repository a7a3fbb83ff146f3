/*
 * Renders a full-screen FAQ page of tappable cards, one per item model, each routing a tap to a
 * settings screen, a video-guide search or an article according to the item's identifier.
 * FaqPageContent owns one snackbar message state and two activity-result launchers, and hands them
 * to every card. The private request helpers start the intents and write an error string into that
 * shared state when starting fails. When the accessibility or battery-optimization screen returns,
 * its launcher callback checks the permission again through BlockerPageUtils and posts the outcome
 * to the same snackbar. Each user action logs an analytics event before it runs.
 */
package com.selritro.nopox.features.blockerPage.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selritro.nopox.R
import com.selritro.nopox.commons.components.DownArrowIcon
import com.selritro.nopox.commons.components.PageTitleWhereAboutMessageShow
import com.selritro.nopox.commons.components.ShowSnackbar
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.features.blockerPage.data.KeepNopoXAlivePageItemModel
import com.selritro.nopox.features.blockerPage.identifiers.KeepNopoxAlivePageItemIdentifiers
import com.selritro.nopox.features.blockerPage.utils.BlockerPageUtils
import com.selritro.nopox.theme.nopoXTypography
import com.selritro.nopox.theme.nopoxBG
import timber.log.Timber

/**
 * Builds the page from itemList: a null or empty list still shows the title, the spacers and a "no
 * data" row. onBack is called after the "back" event is logged, whether the user uses system back
 * or the title's back action.
 */
@Composable
fun FaqPageContent(
    itemList: List<KeepNopoXAlivePageItemModel>?,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // The single message state that both launcher callbacks and every card's helpers write to. The
    // constant key keeps the same state object across recompositions, so a message set inside a
    // callback survives the redraw that follows it.
    val toastText = remember(1) { mutableStateOf("") }
    val uriHandler = LocalUriHandler.current
    // The cast requires the composition's context to be the Activity itself; `as` throws a
    // ClassCastException for any other Context.
    val activity = LocalContext.current as Activity
    // The ActivityResult is ignored. Success is judged by asking BlockerPageUtils for the current
    // permission state after the settings screen closes. If the user enabled the service and then
    // pressed back, that still counts as success.
    val launcherAccessibilityService = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (!BlockerPageUtils.isAccessibilityPermissionGiven())
            // Shown when the permission is still missing after the user comes back, whether they
            // declined or backed out.
            toastText.value = context.getString(R.string.something_wrong_try_again)
        else {
            // Logged only on confirmed success, so the analytics count excludes visits where the
            // permission was not granted.
            AmplitudeEventsUtil.amplitudeEventFAQPage(
                "accessibility_permission_success"
            )
            toastText.value = context.getString(R.string.success)
        }
    }
    // This works the same way as the accessibility launcher. The outcome comes from re-querying
    // the battery-optimization state, not from the result code.
    val launcherBatterOptimization = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (!BlockerPageUtils.isBatterOptimizationPermissionGiven())
            toastText.value = context.getString(R.string.something_wrong_try_again)
        else {
            AmplitudeEventsUtil.amplitudeEventFAQPage(
                "battery_optimization_success"
            )
            toastText.value = context.getString(R.string.success)
        }
    }
    // This intercepts system back only while this composable is in composition, so the analytics
    // event is logged before control is handed to onBack.
    BackHandler {
        AmplitudeEventsUtil.amplitudeEventFAQPage(
            "back"
        )
        onBack()
    }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .background(nopoxBG)
                .fillMaxSize()
                // consumes clicks so they don't reach anything underneath
                .clickable { },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            val title = stringResource(R.string.keep_nopox_alive_faq_card_title)
            // The title's back action repeats the BackHandler's steps. Both exit paths log the
            // same "back" event before calling onBack.
            PageTitleWhereAboutMessageShow(
                title = title,
                topPadding = DisplayUnitConverterCompose.getDP(0).dp,
                onBack = { AmplitudeEventsUtil.amplitudeEventFAQPage("back");onBack() })

            // Row order is fixed: top spacer, one card per model, the no-data row only when there
            // are no models, then the bottom spacer.
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
            ) {
                item { FaqPageTopSpacer() }
                // With a null list this block is skipped and only the spacers and the no-data row
                // are added.
                itemList?.let {
                    items(it) { item ->
                        KeepAliveDisplayItemView(
                            model = item,
                            launcherAccessibilityService = launcherAccessibilityService,
                            launcherBatterOptimization = launcherBatterOptimization,
                            activity = activity,
                            context = context,
                            uriHandler = uriHandler,
                            toastText = toastText
                        )

                    }
                }
                // isNullOrEmpty covers both the null and the empty list, so exactly one of the
                // card rows or the no-data row appears.
                if (itemList.isNullOrEmpty())
                    item { FaqPageNoDataFoundItem() }
                item { FaqPageBottomSpacer() }
            }
        }
        // This is placed after the Column inside the Box, so the snackbar is drawn above the page
        // content. It reacts whenever any callback or helper sets toastText.
        ShowSnackbar(message = toastText)
    }


}

/**
 * Draws one rounded card with a title, a message, optional extra lines and an arrow. It dispatches
 * taps by model.identifier, using the launchers, the activity or the uriHandler passed in by the
 * page.
 */
@Composable
private fun KeepAliveDisplayItemView(
    model: KeepNopoXAlivePageItemModel,
    launcherAccessibilityService: ManagedActivityResultLauncher<Intent, ActivityResult>,
    launcherBatterOptimization: ManagedActivityResultLauncher<Intent, ActivityResult>,
    activity: Activity,
    uriHandler: UriHandler,
    context: Context,
    toastText: MutableState<String>
) {
    val backgroundColor = colorResource(id = R.color.premium_feature_card_card)
    val shape = RoundedCornerShape(DisplayUnitConverterCompose.getDP(20).dp)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = DisplayUnitConverterCompose.getDP(16).dp,
                vertical = DisplayUnitConverterCompose.getDP(8).dp
            )
            .clickable {
                // The event name comes from the enum constant's name, so BATTERY_OPTIMIZATION logs
                // "card_battery_optimization". It is logged for every tap, including identifiers
                // that have no action.
                AmplitudeEventsUtil.amplitudeEventFAQPage("card_${model.identifier.name.lowercase()}")
                // The two permission items go through launchers so that a result comes back to the
                // page's callbacks. AUTO_START and LOCK_APP_IN_RECENT start an activity directly
                // and get nothing back. OTHER delegates entirely to BlockerPageUtils.
                when (model.identifier) {
                    KeepNopoxAlivePageItemIdentifiers.RESTART_ACCESSIBILITY_SERVICE -> {
                        requestAccessibilityService(
                            launcherAccessibilityService,
                            context,
                            toastText
                        )
                    }
                    KeepNopoxAlivePageItemIdentifiers.BATTERY_OPTIMIZATION -> {
                        requestBatterOptimization(
                            launcherBatterOptimization,
                            context,
                            toastText
                        )
                    }
                    KeepNopoxAlivePageItemIdentifiers.AUTO_START -> {
                        requestYtGuideAutoStart(
                            activity,
                            context,
                            toastText
                        )
                    }
                    KeepNopoxAlivePageItemIdentifiers.LOCK_APP_IN_RECENT -> {
                        requestYtGuideRecentAppLock(
                            activity,
                            context,
                            toastText
                        )
                    }

                    // The uriHandler and toastText are passed along, so reporting success or
                    // failure for this item is handled inside BlockerPageUtils.
                    KeepNopoxAlivePageItemIdentifiers.OTHER -> {
                        BlockerPageUtils.openAppDontKillArticle(
                            uriHandler = uriHandler,
                            activity = activity,
                            context = context,
                            toastText = toastText
                        )
                    }
                    else -> {
                        // Identifiers without a branch, such as BATTERY_LEVEL, only write a debug
                        // log, so their card does nothing beyond the analytics event.
                        Timber.d("==>>")
                    }
                }
            },
        shape = shape,
        backgroundColor = backgroundColor
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The minimum intrinsic height gives the row the height of its tallest child. The
            // arrow Box can then use fillMaxHeight to match the text column and centre the arrow
            // vertically.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .padding(
                        start = DisplayUnitConverterCompose.getDP(24).dp,
                        top = DisplayUnitConverterCompose.getDP(16).dp,
                        end = DisplayUnitConverterCompose.getDP(24).dp,
                        bottom = DisplayUnitConverterCompose.getDP(16).dp
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The weight gives this column all the width the arrow does not use. The end
                // padding keeps long text from running into the arrow.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(
                            start = DisplayUnitConverterCompose.getDP(0).dp,
                            top = DisplayUnitConverterCompose.getDP(0).dp,
                            end = DisplayUnitConverterCompose.getDP(24).dp,
                            bottom = DisplayUnitConverterCompose.getDP(0).dp
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    val color = colorResource(id = R.color.white)
                    val text = model.title
                    val style = nopoXTypography.body1.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(18).sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        modifier = Modifier
                            .padding(
                                start = DisplayUnitConverterCompose.getDP(0).dp,
                                top = DisplayUnitConverterCompose.getDP(0).dp,
                                end = DisplayUnitConverterCompose.getDP(0).dp,
                                bottom = DisplayUnitConverterCompose.getDP(0).dp
                            ),
                        color = color,
                        text = text,
                        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                        style = style
                    )
                    val subTitleColor = colorResource(id = R.color.sub_title_text_color)
                    val subTitle = model.message
                    val subStyle = nopoXTypography.body1.copy(
                        fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                        fontWeight = FontWeight.Medium
                    )

                    Text(
                        modifier = Modifier
                            .padding(
                                start = DisplayUnitConverterCompose.getDP(0).dp,
                                top = DisplayUnitConverterCompose.getDP(4).dp,
                                end = DisplayUnitConverterCompose.getDP(0).dp,
                                bottom = DisplayUnitConverterCompose.getDP(0).dp
                            ),
                        color = subTitleColor,
                        text = subTitle,
                        lineHeight = DisplayUnitConverterCompose.getSP(22).sp,
                        style = subStyle
                    )
                    // Only the battery-optimization card gets the "show video" link. The link's
                    // clickable sits inside the card's clickable, so a tap on the link runs the
                    // video search instead of the card's permission request.
                    if (model.identifier == KeepNopoxAlivePageItemIdentifiers.BATTERY_OPTIMIZATION) {

                        val ytLinkColor = colorResource(id = R.color.accent_color)
                        val ytLinkText = stringResource(id = R.string.show_video)
                        val ytLinkStyle = nopoXTypography.body1.copy(
                            fontSize = DisplayUnitConverterCompose.getSP(15).sp,
                            fontWeight = FontWeight.Medium
                        )
                        Text(
                            modifier = Modifier
                                .padding(
                                    start = DisplayUnitConverterCompose.getDP(0).dp,
                                    top = DisplayUnitConverterCompose.getDP(8).dp,
                                    end = DisplayUnitConverterCompose.getDP(0).dp,
                                    bottom = DisplayUnitConverterCompose.getDP(0).dp
                                )
                                .clickable {
                                    // This logs "yt_guide_battery_optimization", which is distinct
                                    // from the card event, so link taps and card taps can be
                                    // counted apart.
                                    AmplitudeEventsUtil.amplitudeEventFAQPage("yt_guide_${model.identifier.name.lowercase()}")

                                    requestYtGuideBatteryOptimization(
                                        activity,
                                        context,
                                        toastText
                                    )

                                },
                            color = ytLinkColor,
                            text = ytLinkText,
                            lineHeight = DisplayUnitConverterCompose.getSP(18).sp,
                            style = ytLinkStyle
                        )
                    }
                    // Both identifiers show the same note string, so changing that resource
                    // changes the note on both cards.
                    if (model.identifier == KeepNopoxAlivePageItemIdentifiers.LOCK_APP_IN_RECENT || model.identifier == KeepNopoxAlivePageItemIdentifiers.OTHER) {

                        val messageColor = colorResource(id = R.color.sub_title_text_color)
                        val messageText = stringResource(
                            id = R.string.keep_nopox_alive_lock_recent_message_note
                        )
                        val messageStyle = nopoXTypography.body1.copy(
                            fontSize = DisplayUnitConverterCompose.getSP(12).sp,
                            fontWeight = FontWeight.Medium
                        )
                        Text(
                            modifier = Modifier
                                .padding(
                                    start = DisplayUnitConverterCompose.getDP(0).dp,
                                    top = DisplayUnitConverterCompose.getDP(8).dp,
                                    end = DisplayUnitConverterCompose.getDP(0).dp,
                                    bottom = DisplayUnitConverterCompose.getDP(0).dp
                                ),
                            color = messageColor,
                            text = messageText,
                            lineHeight = DisplayUnitConverterCompose.getSP(18).sp,
                            style = messageStyle
                        )
                    }
                }
                // Every card except BATTERY_LEVEL shows the arrow. This matches the dispatch
                // above, where BATTERY_LEVEL has no tap action.
                if (model.identifier != KeepNopoxAlivePageItemIdentifiers.BATTERY_LEVEL) {
                    Box(
                        modifier = Modifier.fillMaxHeight(),
                        contentAlignment = Alignment.Center
                    ) {
                        // The down-arrow icon is given a rotation of -90 degrees.
                        DownArrowIcon(
                            size = DisplayUnitConverterCompose.getDP(30).dp,
                            rotation = -90f,
                            tint = R.color.about_message_color
                        )
                    }
                }
            }
        }
    }
}

/**
 * Launches the primary accessibility-settings intent. If launch throws, for example when no
 * activity handles that intent, it retries with the plain intent. Only when both attempts throw
 * does it post permission_error. A successful launch posts nothing here; the launcher callback
 * reports the outcome.
 */
private fun requestAccessibilityService(
    launcherAccessibilityService: ManagedActivityResultLauncher<Intent, ActivityResult>,
    context: Context,
    toastText: MutableState<String>
) {
    try {
        launcherAccessibilityService.launch(
            BlockerPageUtils.accessibilityServicePermissionIntent()
        )
    } catch (e: Exception) {
        try {
            launcherAccessibilityService.launch(
                BlockerPageUtils.accessibilityServicePermissionIntentNormal()
            )
        } catch (e: Exception) {
            toastText.value = context.getString(R.string.permission_error)
        }

    }
}

/**
 * Makes a single attempt with no fallback intent. A failure to launch posts permission_error,
 * while a successful launch defers reporting to the launcher callback.
 */
private fun requestBatterOptimization(
    launcherBatterOptimization: ManagedActivityResultLauncher<Intent, ActivityResult>,
    context: Context,
    toastText: MutableState<String>
) {
    try {
        launcherBatterOptimization.launch(
            BlockerPageUtils.batteryOptimizationPermissionIntent()
        )

    } catch (e: Exception) {
        toastText.value = context.getString(R.string.permission_error)

    }
}


/**
 * Starts the auto-start guide search with startActivity, not a launcher, so no result returns.
 * Nothing is posted on success, and a throw from startActivity posts permission_error.
 */
private fun requestYtGuideAutoStart(
    activity: Activity,
    context: Context,
    toastText: MutableState<String>
) {
    try {
        activity.startActivity(BlockerPageUtils.autoStartPermissionYtQueryIntent())
    } catch (e: Exception) {
        toastText.value = context.getString(R.string.permission_error)
    }
}

/**
 * This is reached only from the "show video" link on the battery-optimization card. It starts the
 * guide search directly, with no result, and posts permission_error only if starting fails.
 */
private fun requestYtGuideBatteryOptimization(
    activity: Activity,
    context: Context,
    toastText: MutableState<String>
) {
    try {
        activity.startActivity(BlockerPageUtils.batteryOptimizationYtQueryIntent())
    } catch (e: Exception) {
        toastText.value = context.getString(R.string.permission_error)
    }
}

/**
 * This serves the LOCK_APP_IN_RECENT card. Like the other guide helpers, it gives no success
 * message and reports only a failed start.
 */
private fun requestYtGuideRecentAppLock(
    activity: Activity,
    context: Context,
    toastText: MutableState<String>
) {
    try {
        activity.startActivity(BlockerPageUtils.recentAppLockYtQueryIntent())
    } catch (e: Exception) {
        toastText.value = context.getString(R.string.permission_error)
    }
}
