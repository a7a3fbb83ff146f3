/*
 * Runs the action a user picks from one of the app's notifications. Each incoming intent's action
 * is matched against the strings in Actions. Some branches first log an analytics event, and then
 * one private handler runs. Handlers restart the main activity, open the premium screen tagged
 * with where it was opened from, or record a given rating and open the store page. The premium
 * handlers also dismiss their notification and call closeSystemDialog last. Channel names and
 * descriptions are resolved from string resources once, when their holder object is first touched.
 */
package com.selritro.nopox.commons.utils.notificationUtils

import android.app.IntentService
import android.content.Intent

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.StatusBarUtils
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.mainActivityPage.utils.MainActivityUtils
import com.selritro.nopox.features.premiumPage.PremiumAnywhereActivity
import com.selritro.nopox.features.premiumPage.utils.PremiumPageUtils
import com.selritro.nopox.features.profilePage.utils.ProfilePageUtils
import com.selritro.nopox.features.ratingPage.utils.RatingPageUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import splitties.init.appCtx

import timber.log.Timber

class NotificationActionService : IntentService("NotificationActionService") {

    companion object {

        /**
         * These values are read from resources the first time ChannelName is accessed and are then
         * kept, so a later locale change does not reach them.
         */
        object ChannelName {
            val CHANNEL_NAME_VPN = appCtx.getString(R.string.notification_channel_name_vpn)
            val CHANNEL_NAME_MISCELLANEOUS =
                appCtx.getString(R.string.notification_channel_name_miscellaneous)
        }

        object ChannelDescription {
            val CHANNEL_DESCRIPTION_VPN =
                appCtx.getString(R.string.notification_channel_description_vpn)
            val CHANNEL_DESCRIPTION_MISCELLANEOUS =
                appCtx.getString(R.string.notification_channel_description_miscellaneous)
        }

        /**
         * These strings are compared with intent.action in onHandleIntent, and an intent whose
         * action is none of them is ignored.
         */
        object Actions {
            const val VPN_MAIN_ACTION = "vpn_main_action"
            const val FEATURE_TURN_OFF_ACTION = "feature_turn_off_action"


            const val RATING_MAIN_ACTION = "rating_main_action"

            const val REAL_FRIEND_APPROVE_REJECT_ACTION = "real_friend_approve_reject_action"

            const val PREMIUM_FEATURE_ACTION = "premium_feature_action"
            const val PREMIUM_FEATURE_DISMISS_ACTION = "premium_feature_dismiss_action"
            const val PREMIUM_SALE_ACTION = "premium_sale_action"
            const val PREMIUM_SALE_DISMISS_ACTION = "premium_sale_dismiss_action"

        }

    }

    /**
     * The SupervisorJob keeps one failed coroutine from cancelling the others launched on this
     * scope.
     */
    private val job = SupervisorJob()
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + job)


    private fun handleActionRatingPlayStorePage() {

        // The status write and notification hide run here without being awaited, so the store page
        // below opens at once and does not wait for them.
        scope.launch(Dispatchers.IO) {
            SwitchStatusValues.setRatingGivenStatus(1)
            RatingPageUtils.hideRatingNotification()
        }

        ProfilePageUtils.openNopoXOnPlayStore(appCtx)

    }

    private fun premiumFeatureAction() {

        Timber.d("premiumFeatureAction==>>")

        PremiumPageUtils.openPremiumAnywhereActivity(PremiumAnywhereActivity.OpenFrom.FEATURE_PROMOTION_NOTIFICATION)

        NotificationDisplayUtils.dismissPremiumFeatureNotification()

        StatusBarUtils.closeSystemDialog()
    }

    private fun premiumFeatureDismissAction() {

        Timber.d("premiumFeatureDismissAction==>>")

        NotificationDisplayUtils.dismissPremiumFeatureNotification()

        StatusBarUtils.closeSystemDialog()

    }

    private fun premiumSaleAction() {

        Timber.d("premiumSaleAction==>>")

        // The flag is set before the premium screen opens. The dismiss path sets the same flag, so
        // both sale actions end with it true.
        PremiumPageUtils.IS_SALE_END_NOTIFICATION_DISMISS = true


        PremiumPageUtils.openPremiumAnywhereActivity(PremiumAnywhereActivity.OpenFrom.SALE_END_SOON_NOTIFICATION)

        NotificationDisplayUtils.dismissPremiumSaleNotification()

        StatusBarUtils.closeSystemDialog()
    }

    private fun premiumSaleDismissAction() {

        Timber.d("premiumSaleDismissAction==>>")

        NotificationDisplayUtils.dismissPremiumSaleNotification()

        PremiumPageUtils.IS_SALE_END_NOTIFICATION_DISMISS = true

        StatusBarUtils.closeSystemDialog()
    }


    private fun vpnMainAction() {
        Timber.d("vpnMainAction==>>")
        // The VPN, feature-turn-off and partner approve/reject actions all share this handler and
        // differ only in the analytics event they log first.
        MainActivityUtils.restartMainActivity()
    }

    /**
     * IntentService calls this on its worker thread, one intent at a time. A null intent gives a
     * null action, which matches no branch.
     */
    override fun onHandleIntent(intent: Intent?) {
        when (intent?.action) {

            Actions.VPN_MAIN_ACTION -> {
                // This event is logged under its own name rather than the action string, as is the
                // sale dismiss event below.
                AmplitudeEventsUtil.amplitudeEventNotificationActionPage("vpn_notification_action")
                vpnMainAction()
            }

            Actions.FEATURE_TURN_OFF_ACTION -> {
                AmplitudeEventsUtil.amplitudeEventNotificationActionPage("feature_turn_off_action")
                vpnMainAction()
            }

            // Rating, premium feature and premium sale taps log no event here.
            Actions.RATING_MAIN_ACTION -> {
                handleActionRatingPlayStorePage()
            }

            // A partner's answer to a request: opens the app, where the request shows its new state.
            Actions.REAL_FRIEND_APPROVE_REJECT_ACTION -> {
                AmplitudeEventsUtil.amplitudeEventNotificationActionPage("real_friend_approve_reject_action")
                vpnMainAction()
            }

            Actions.PREMIUM_FEATURE_ACTION -> {
                premiumFeatureAction()
            }

            Actions.PREMIUM_FEATURE_DISMISS_ACTION -> {
                AmplitudeEventsUtil.amplitudeEventNotificationActionPage("premium_feature_dismiss_action")
                premiumFeatureDismissAction()
            }

            Actions.PREMIUM_SALE_ACTION -> {
                premiumSaleAction()
            }

            Actions.PREMIUM_SALE_DISMISS_ACTION -> {
                AmplitudeEventsUtil.amplitudeEventNotificationActionPage("premium_sale_end_dismiss_action")
                premiumSaleDismissAction()
            }


        }
    }


}
