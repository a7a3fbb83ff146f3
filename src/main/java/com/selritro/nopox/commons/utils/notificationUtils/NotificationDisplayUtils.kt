/*
 * Builds and posts the app's status-bar notifications through the system NotificationManager,
 * using the application context for every resource and builder. Each show method follows the same
 * path: gather text and an optional large icon, build PendingIntents for the tap and any action
 * buttons, register a channel on Android O and newer, then configure a NotificationCompat.Builder
 * and post it under a fixed or derived id. The literal ids used for posting are also the
 * PendingIntent request codes, and the dismiss methods cancel by those same ids, so a show method
 * and its dismiss must keep the numbers in step. vpnNotification only builds and returns a
 * notification for its caller to post.
 */
package com.selritro.nopox.commons.utils.notificationUtils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.app.PendingIntent.getService
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.graphics.Bitmap
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DisplayUnitConverterCompose
import com.selritro.nopox.commons.utils.firebaseUtils.MyFirebaseMessagingService
import com.selritro.nopox.commons.utils.notificationUtils.NotificationActionService.Companion.ChannelDescription
import com.selritro.nopox.commons.utils.notificationUtils.NotificationActionService.Companion.ChannelName
import com.selritro.nopox.database.pendingRequests.PendingRequestValues
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.mainActivityPage.MainActivity
import com.selritro.nopox.features.premiumPage.PremiumAnywhereActivity
import com.selritro.nopox.features.transparentPage.identifiers.TransparentPageOpenIdentifiers
import com.selritro.nopox.features.transparentPage.utils.TransparentPageUtils

import splitties.bundle.putExtras
import splitties.init.appCtx
import splitties.intents.toPendingActivity
import splitties.systemservices.notificationManager

import timber.log.Timber

/**
 * Holds no state of its own; every method works through the shared appCtx and notificationManager.
 */
object NotificationDisplayUtils {

    /**
     * Posts a notification whose body is a custom RemoteViews layout; ratingNotification is its
     * caller here. isOnGoing makes the notification ongoing, and isBigContentView decides whether
     * the same layout also fills the expanded view. Title and message are set as plain text
     * alongside the custom layout.
     */
    private suspend fun showRemoteViewNotification(
        titleVar: String,
        messageVar: String,
        notificationId: Int,
        remoteViews: RemoteViews,
        pendingIntent: PendingIntent,
        channelId: String,
        notificationChannelName: String,
        notificationChannelDescription: String,
        isOnGoing: Boolean = true,
        isBigContentView: Boolean = false
    ) {
        Timber.d("showRemoteViewNotification=>>")
        val builder: NotificationCompat.Builder
        // Channels exist only from API 26 (O). Creating a channel whose id already exists is
        // allowed and keeps the user's settings for it, so repeating this on every post does no
        // harm. Before O the channel id passed to the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(channelId, notificationChannelName, NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.description = notificationChannelDescription
            notificationManager.createNotificationChannel(notificationChannel)
            builder = NotificationCompat.Builder(appCtx, channelId)
        } else {
            builder = NotificationCompat.Builder(appCtx, channelId)
        }

        // When isBigContentView is true, the collapsed and expanded views share the layout.
        // Otherwise the big view is null and no custom expanded view is set.
        val (smallContentView, bigContentView) = when {
            isBigContentView -> Pair(remoteViews, remoteViews)
            else -> Pair(remoteViews, null)
        }

        // setWhen(0) gives the notification a zero timestamp instead of the time it was posted.
        builder.setWhen(0)
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            .setOngoing(isOnGoing)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentIntent(pendingIntent)
            .setContentTitle(titleVar)
            .setContentText(messageVar)
            .setCustomContentView(smallContentView)
            .setVisibility(VISIBILITY_PUBLIC)
            .setCustomBigContentView(bigContentView)

        // Any exception from notify is caught and dropped, so the caller gets no sign that nothing
        // was shown.
        runCatching {
            notificationManager.notify(notificationId, builder.build())
        }
    }

    //clear all notification
    fun clearAllNotifications() {
        // Removes every notification this app has posted, including ongoing ones.
        val nMgr = notificationManager
        nMgr.cancelAll()
    }

    /**
     * clear particular notification
     */
    fun clearNotifications(notificationId: Int) {
        // Cancelling an id that is not showing does nothing, and any exception is swallowed.
        runCatching {
            notificationManager.cancel(notificationId)
        }
    }

    /**
     * Each dismiss method cancels by the literal id its matching show method posts under. Changing
     * one number without the other leaves the notification on screen.
     */
    fun dismissRatingNotification() {
        clearNotifications(-1107177510)
    }

    fun dismissPremiumSaleNotification() {
        clearNotifications(664309574)
    }

    fun dismissPremiumFeatureNotification() {
        clearNotifications(-1165678969)
    }

    /**
     * Shows an ongoing rating prompt from the notification_rate_us layout, with the count placed
     * in the message. Tapping it opens the transparent page in its rating mode. The same literal
     * id serves as the request code and the notification id, and dismissRatingNotification cancels
     * that id.
     */
    suspend fun ratingNotification(count: Int) {
        val channelNameMiscellaneous = ChannelName.CHANNEL_NAME_MISCELLANEOUS
        val channelDescriptionMiscellaneous = ChannelDescription.CHANNEL_DESCRIPTION_MISCELLANEOUS
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and newer.
        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with the same request code
        // instead of creating another.
        val pendingIntent =
            TransparentPageUtils.transParentActivity(TransparentPageOpenIdentifiers.SHOW_RATING_PAGE).toPendingActivity(
                -1107177510, FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
            )
        val remoteViews =
            RemoteViews(appCtx.packageName, R.layout.notification_rate_us)
        // "999" is the placeholder for the count in the message resource
        val notificationContent =
            appCtx.getString(R.string.rating_notification_message).replace(
                "999",
                count.toString()
            )
        // replace swaps every "999". With count 5, a message containing "999" shows "5"; if the
        // resource has no "999", it is used unchanged. The same text fills both the layout and the
        // plain content text.
        remoteViews.setTextViewText(
            R.id.txtMessage,
            notificationContent
        )
        // Both trailing flags are true, so the prompt is ongoing and also uses the layout when
        // expanded. It goes to the fixed channel rating_main_action.
        showRemoteViewNotification(
            appCtx.getString(R.string.app_name),
            notificationContent,
            -1107177510,
            remoteViews,
            pendingIntent,
            "rating_main_action",
            channelNameMiscellaneous,
            channelDescriptionMiscellaneous,
            true,
            true
        )
    }

    /**
     * Looks up a notification this app is currently showing by its id. If nothing matches, or if
     * reading activeNotifications throws, the result is null. If several entries share the id, for
     * example under different tags, find returns the first one.
     */
    fun getActiveNotification(notificationId: Int): Notification? {
        var notification: Notification? = null
        try {
            val systemService = notificationManager.activeNotifications
            notification = systemService.find { it.id == notificationId }?.notification
        } catch (ex: Exception) {
        }
        return notification
    }

    /**
     * Builds the VPN status notification and returns it without posting it. The method suspends
     * while the stored custom message is read. Tapping it starts MainActivity, and NEW_TASK
     * together with CLEAR_TASK clears any existing task first.
     */
    suspend fun vpnNotification(): Notification {
        val vpnNotificationCustomMessage = SwitchStatusValues.getVpnNotificationCustomMessage()
        val channelNameVpn = ChannelName.CHANNEL_NAME_VPN
        val channelDescriptionVpn = ChannelDescription.CHANNEL_DESCRIPTION_VPN
        val intent = Intent(appCtx, MainActivity::class.java)
        intent.flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK
        val pendingIntent =
            intent.toPendingActivity(
                1208655025, FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
            )
        // The if expression returns a builder from either branch, and the chained setters apply to
        // whichever one it returns. Only O and newer register the vpn_main_action channel, with
        // public lock-screen visibility.
        val signalProgressNotification =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val notificationChannel =
                    NotificationChannel(
                        "vpn_main_action",
                        channelNameVpn,
                        NotificationManager.IMPORTANCE_HIGH
                    )
                notificationChannel.description = channelDescriptionVpn
                notificationChannel.lockscreenVisibility = VISIBILITY_PUBLIC
                notificationManager.createNotificationChannel(notificationChannel)
                NotificationCompat.Builder(appCtx, "vpn_main_action")
            } else {
                NotificationCompat.Builder(appCtx, "vpn_main_action")
            }
                .setColor(
                    ContextCompat.getColor(appCtx, R.color.colorAccent)
                )
                .setContentTitle(appCtx.getString(R.string.app_name))
                .setContentText(
                    vpnNotificationCustomMessage.ifEmpty {
                        // An empty stored custom message falls back to the built-in "on" message.
                        appCtx.getString(R.string.vpn_notification_message_on)
                    }
                )
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setVisibility(VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)
        // Auto-cancel is off, so tapping the notification opens the app but does not remove it.
        val notification = signalProgressNotification.build()
        return notification
    }


    /**
     * Posts a dismissable notification from a string map. Any missing key becomes an empty string.
     * The flag picks the large icon and, for a partner approve/reject, rewrites the title and
     * message from the stored pending request. Tapping sends actionIdentifier and the notification
     * id to NotificationActionService.
     */
    suspend fun showSimpleNotification(data: Map<String, String>, actionIdentifier: String) {
        var title = data["title"] ?: ""
        var message = data["description"] ?: ""
        val isApprove = data["isApprove"] ?: ""
        val notificationFlag = data["flag"] ?: ""
        val requestKey = data["requestKey"] ?: ""

        // A missing or unknown flag is only logged and gives a null icon, so setLargeIcon shows no
        // large icon.
        val bitmapIcon = when (notificationFlag) {
            MyFirebaseMessagingService.NotificationFlags.NOTIFICATION_FLAG_PARTNER_APPROVE_REJECT -> {
                run {
                    // Suspends to load the pending request by key. An unknown key gives null, and
                    // orEmpty then leaves message empty. The display text uses appName, or keyWord
                    // when appName is empty.
                    val pendingRequestModel = PendingRequestValues.getPendingRequestByKey(requestKey)
                    message = pendingRequestModel?.run {
                        PendingRequestValues.requestDisplayItemByIdentifier(
                            requestIdentifier,
                            appName.ifEmpty { keyWord },
                            switchNumber,
                            apType
                        )
                    }.orEmpty()

                    // Only the exact string "true" selects the approve title; "false", a missing
                    // key or any other value selects the cancel title. Either way, the payload's
                    // own title is replaced.
                    title = if (isApprove == "true") {
                        appCtx.getString(R.string.request_approve)
                    } else {
                        appCtx.getString(R.string.request_cancel)
                    }
                    // When no request text could be built, the title is reused as the body so the
                    // body is not empty.
                    if (message.isEmpty()) {
                        message = title
                    }
                    ContextCompat.getDrawable(appCtx, R.drawable.ic_accountability_partner)
                        ?.toBitmap(
                            width = DisplayUnitConverterCompose.getPX(40).toInt(),
                            height = DisplayUnitConverterCompose.getPX(40).toInt()
                        )
                }
            }

            // Support-removal notifications keep the payload's title and message and only gain the
            // app icon.
            MyFirebaseMessagingService.NotificationFlags.NOTIFICATION_FLAG_FEATURE_REMOVE_FROM_SUPPORT -> {
                ContextCompat.getDrawable(appCtx, R.drawable.ic_nopox)
                    ?.toBitmap(
                        width = DisplayUnitConverterCompose.getPX(40).toInt(),
                        height = DisplayUnitConverterCompose.getPX(40).toInt()
                    )
            }

            else -> {
                Timber.d("flag==>>$notificationFlag")
                null
            }
        }

        // String.hashCode of the identifier is both the notification id and the request code; for
        // example, "abc" gives 96354. Posting the same identifier again replaces the earlier
        // notification, and two different identifiers with equal hashes would also replace each
        // other.
        val notificationId = actionIdentifier.hashCode()

        val channelNameMiscellaneous = ChannelName.CHANNEL_NAME_MISCELLANEOUS
        val channelDescriptionMiscellaneous =
            ChannelDescription.CHANNEL_DESCRIPTION_MISCELLANEOUS

        // The extra gives the service the id this notification is posted under.
        val mainIntent: Intent = Intent(appCtx, NotificationActionService::class.java)
        mainIntent.action = actionIdentifier
        mainIntent.putExtra("notificationId", notificationId)
        // getService starts NotificationActionService directly when tapped. A later post with the
        // same identifier refreshes this intent's extras because of FLAG_UPDATE_CURRENT.
        val pendingIntent: PendingIntent =
            getService(
                appCtx,
                notificationId,
                mainIntent,
                FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
            )

        val signalProgressNotification: NotificationCompat.Builder
        // Here actionIdentifier is also the channel id, so each distinct identifier registers its
        // own channel under the shared miscellaneous name. On O and newer that channel has no
        // sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val notificationChannel =
                NotificationChannel(
                    actionIdentifier,
                    channelNameMiscellaneous,
                    NotificationManager.IMPORTANCE_HIGH
                )
            notificationChannel.description = channelDescriptionMiscellaneous
            notificationChannel.lockscreenVisibility = VISIBILITY_PUBLIC
            notificationChannel.setSound(null, null)
            notificationManager.createNotificationChannel(notificationChannel)
            signalProgressNotification = NotificationCompat.Builder(appCtx, actionIdentifier)

        } else {
            signalProgressNotification = NotificationCompat.Builder(appCtx, actionIdentifier)
        }
        // BigTextStyle lets a long message expand past one line, and auto-cancel removes the
        // notification once it is tapped.
        signalProgressNotification
            .setColor(
                ContextCompat.getColor(appCtx, R.color.colorAccent)
            )
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setVisibility(VISIBILITY_PUBLIC)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setLargeIcon(bitmapIcon)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        runCatching {
            notificationManager.notify(
                notificationId, signalProgressNotification.build()
            )
        }
    }

    /**
     * Shows an ongoing sale countdown with a progress bar and Open and Dismiss buttons.
     * displayTimeLeft replaces each "123" in the title, so "2h" turns "123" into "2h". percentage
     * fills a bar with a maximum of 100, so 40 shows it 40 percent full. The PendingIntents and
     * the post all use 664309574, the id that dismissPremiumSaleNotification cancels.
     */
    fun showPremiumSaleNotification(
        displayTimeLeft: String,
        percentage: Int
    ) {
        // "123" is the placeholder for the remaining time in the title resource
        val titleText =
            appCtx.getString(R.string.nopox_premium_notification_title)
                .replace("123", displayTimeLeft)
        val contentText =
            appCtx.getString(R.string.nopox_premium_notification_message)

        // The crown drawable becomes a square bitmap, with both sides taken from getPX(40)
        // truncated to Int, like the other large icons here.
        val icon: Bitmap? =
            ContextCompat.getDrawable(appCtx, R.drawable.ic_nav_crown)?.toBitmap(
                width = DisplayUnitConverterCompose.getPX(40).toInt(),
                height = DisplayUnitConverterCompose.getPX(40).toInt()
            )

        val channelNameMiscellaneous = ChannelName.CHANNEL_NAME_MISCELLANEOUS
        val channelDescriptionMiscellaneous =
            ChannelDescription.CHANNEL_DESCRIPTION_MISCELLANEOUS

        /** Notification Click Response **/
        val openPremiumPageIntent = Intent(appCtx, PremiumAnywhereActivity::class.java).apply {
            // Marks SALE_END_SOON_NOTIFICATION as the source that opened PremiumAnywhereActivity.
            putExtras(PremiumAnywhereActivity.ExtrasSpec) {
                flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK
                mOpenFromIdentifier = PremiumAnywhereActivity.OpenFrom.SALE_END_SOON_NOTIFICATION.value
            }
        }
        // The activity and service PendingIntents can share request code 664309574 because
        // PendingIntent matching also compares the kind of target, so they do not overwrite each
        // other.
        val openPremiumPageActivityPendingIntent: PendingIntent =
            openPremiumPageIntent.toPendingActivity(
                664309574,
                FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
            )

        val dismissPremiumSaleIntent: Intent =
            Intent(appCtx, NotificationActionService::class.java)
        // The action string tells the sale dismiss apart from other intents
        // NotificationActionService receives, and the extra carries the id posted below.
        dismissPremiumSaleIntent.action = "premium_sale_dismiss_action"
        dismissPremiumSaleIntent.putExtra(
            "notificationId",
            664309574
        )
        val dismissPremiumSalePendingIntent: PendingIntent =
            getService(
                appCtx,
                664309574,
                dismissPremiumSaleIntent,
                FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
            )

        val premiumSaleNotification: NotificationCompat.Builder
        // The channel premium_sale_action is silent and public on the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val notificationChannel =
                NotificationChannel(
                    "premium_sale_action",
                    channelNameMiscellaneous,
                    NotificationManager.IMPORTANCE_HIGH
                )
            notificationChannel.description = channelDescriptionMiscellaneous
            notificationChannel.lockscreenVisibility = VISIBILITY_PUBLIC
            notificationChannel.setSound(null, null)
            notificationManager.createNotificationChannel(notificationChannel)
            premiumSaleNotification = NotificationCompat.Builder(
                appCtx,
                "premium_sale_action"
            )

        } else {
            premiumSaleNotification = NotificationCompat.Builder(
                appCtx,
                "premium_sale_action"
            )
        }
        // Because the notification is ongoing and auto-cancel is off, neither a swipe nor a tap
        // removes it; it stays until its id is cancelled. The body tap and the Open button share
        // one PendingIntent.
        premiumSaleNotification
            .setColor(
                ContextCompat.getColor(appCtx, R.color.colorAccent)
            )
            .setContentTitle(titleText)
            .setContentText(contentText)
            .setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setVisibility(VISIBILITY_PUBLIC)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setLargeIcon(icon)
            .setOngoing(true)
            .setAutoCancel(false)
            .setProgress(100, percentage, false)
            .addAction(
                R.drawable.ic_import,
                appCtx.getString(R.string.open),
                openPremiumPageActivityPendingIntent
            )
            .addAction(
                R.drawable.ic_close,
                appCtx.getString(R.string.dismiss),
                dismissPremiumSalePendingIntent
            )
            .setContentIntent(openPremiumPageActivityPendingIntent)

        // The id is fixed, so calling this again with a new time or percentage updates the shown
        // notification in place. Any failure to post is dropped.
        runCatching {
            notificationManager.notify(
                664309574,
                premiumSaleNotification.build()
            )
        }
    }

    /**
     * Same build as the sale notification but without a progress bar. Yes opens
     * PremiumAnywhereActivity marked as a feature promotion, and No sends
     * premium_feature_dismiss_action to NotificationActionService. The caller supplies title and
     * message, and id -1165678969 links this post to dismissPremiumFeatureNotification.
     */
    fun showPremiumFeatureNotification(
        title: String,
        message: String
    ) {

        val icon: Bitmap? =
            ContextCompat.getDrawable(appCtx, R.drawable.ic_nopox)?.toBitmap(
                width = DisplayUnitConverterCompose.getPX(40).toInt(),
                height = DisplayUnitConverterCompose.getPX(40).toInt(),
            )

        val channelNameMiscellaneous = ChannelName.CHANNEL_NAME_MISCELLANEOUS
        val channelDescriptionMiscellaneous =
            ChannelDescription.CHANNEL_DESCRIPTION_MISCELLANEOUS

        /** Notification Click Response **/
        val openPremiumPageIntent = Intent(appCtx, PremiumAnywhereActivity::class.java).apply {
            putExtras(PremiumAnywhereActivity.ExtrasSpec) {
                flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK
                mOpenFromIdentifier = PremiumAnywhereActivity.OpenFrom.FEATURE_PROMOTION_NOTIFICATION.value
            }
        }
        // The activity request code matches the notification id, and FLAG_UPDATE_CURRENT refreshes
        // the extras on a repeat call.
        val openPremiumPageActivityPendingIntent: PendingIntent =
            openPremiumPageIntent.toPendingActivity(
                -1165678969,
                FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
            )

        val dismissPremiumFeatureIntent: Intent =
            Intent(appCtx, NotificationActionService::class.java)
        dismissPremiumFeatureIntent.action = "premium_feature_dismiss_action"
        dismissPremiumFeatureIntent.putExtra(
            "notificationId",
            -1165678969
        )
        val dismissPremiumFeaturePendingIntent: PendingIntent =
            getService(
                appCtx,
                -1165678969,
                dismissPremiumFeatureIntent,
                FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
            )

        val premiumFeatureNotification: NotificationCompat.Builder
        // The channel premium_feature_action is silent and public on the lock screen, registered
        // on O and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val notificationChannel =
                NotificationChannel(
                    "premium_feature_action",
                    channelNameMiscellaneous,
                    NotificationManager.IMPORTANCE_HIGH
                )
            notificationChannel.description = channelDescriptionMiscellaneous
            notificationChannel.lockscreenVisibility = VISIBILITY_PUBLIC
            notificationChannel.setSound(null, null)
            notificationManager.createNotificationChannel(notificationChannel)
            premiumFeatureNotification = NotificationCompat.Builder(
                appCtx,
                "premium_feature_action"
            )

        } else {
            premiumFeatureNotification = NotificationCompat.Builder(
                appCtx,
                "premium_feature_action"
            )
        }

        // The notification is ongoing with auto-cancel off, so it stays until its id is cancelled.
        // The Yes button and the body tap share the open-page PendingIntent.
        premiumFeatureNotification
            .setColor(ContextCompat.getColor(appCtx, R.color.colorAccent)
            )
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setVisibility(VISIBILITY_PUBLIC)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setLargeIcon(icon)
            .setOngoing(true)
            .setAutoCancel(false)
            .addAction(
                R.drawable.ic_nav_crown,
                appCtx.getString(R.string.yes),
                openPremiumPageActivityPendingIntent
            )
            .addAction(
                R.drawable.ic_close,
                appCtx.getString(R.string.no),
                dismissPremiumFeaturePendingIntent
            )
            .setContentIntent(openPremiumPageActivityPendingIntent)

        // Posting under the same fixed id replaces any earlier feature notification, and
        // exceptions are discarded.
        runCatching {
            notificationManager.notify(
                -1165678969,
                premiumFeatureNotification.build()
            )
        }
    }

}
