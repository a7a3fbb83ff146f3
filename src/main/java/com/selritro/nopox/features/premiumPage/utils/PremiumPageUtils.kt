/*
 * Drives the premium upsell: a premium feature notification shown at most once per calendar day,
 * cycling through five title and message pairs, with a sale notification alongside it. It also has
 * a currency-based check and launchers for the premium screen and external links. The daily
 * notification keeps its state in SwitchStatusValues: the premium flag, the last display date and
 * the rotation index. The date is written only after both notifications are shown, so a failure
 * inside the runCatching block leaves it unchanged and the next call tries again.
 */
package com.selritro.nopox.features.premiumPage.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.TimeConversionUtils
import com.selritro.nopox.commons.utils.notificationUtils.NotificationDisplayUtils
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.premiumPage.PremiumAnywhereActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.joda.time.DateTime

import splitties.bundle.putExtras
import splitties.init.appCtx

object PremiumPageUtils {

    /**
     * Public mutable flag; nothing in this object reads or sets it.
     */
    var IS_SALE_END_NOTIFICATION_DISMISS = false

    /**
     * The duration and discount are constants: 70 * 60 * 1000 = 4,200,000 ms is formatted by
     * displayNonZeroHMS, and the discount is always 80.
     */
    private fun showPremiumSaleNotification(coroutineScope: CoroutineScope) {
        // 70 minutes
        val printedHMS = TimeConversionUtils.displayNonZeroHMS(70 * 60 * 1000L)
        val discountPercentage = 80
        NotificationDisplayUtils.showPremiumSaleNotification(printedHMS, discountPercentage)
    }

    /**
     * Tests the device currency code, not a country, against 17 codes using an exact,
     * case-sensitive match, so a lowercase code or any unlisted value gives false.
     */
    suspend fun isDevelopedCountry(): Boolean {
        val developedCountryCodes = listOf(
            "USD", // United States Dollar
            "CAD", // Canadian Dollar
            "EUR", // Euro (used by many developed countries in the European Union)
            "GBP", // Pound Sterling (United Kingdom)
            "NOK", // Norwegian Krone (Norway)
            "PLN", // Polish Złoty (Poland)
            "SGD", // Singapore Dollar (Singapore)
            "AUD", // Australian Dollar (Australia)
            "AED", // United Arab Emirates Dirham
            "CHF", // Swiss Franc (Switzerland)
            "JPY", // Japanese Yen (Japan)
            "RON", // Romanian Leu (Romania)
            "CZK", // Czech Koruna (Czech Republic)
            "DKK", // Danish Krone (Denmark)
            "SEK", // Swedish Krona (Sweden)
            "NZD", // New Zealand Dollar (New Zealand)
            "ILS"  // Israeli New Shekel (Israel)
        )

        val currencyCodeData = SwitchStatusValues.getUserDeviceCurrencyCode()
        return currencyCodeData in developedCountryCodes
    }

    /**
     * appCtx is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start the screen, and
     * CLEAR_TASK makes it the root of a fresh task.
     */
    fun openPremiumAnywhereActivity(identifier: PremiumAnywhereActivity.OpenFrom) {
        val context = appCtx
        context.startActivity(Intent(appCtx, PremiumAnywhereActivity::class.java).apply {
            putExtras(PremiumAnywhereActivity.ExtrasSpec) {
                // Although it sits inside the extras block, flags is set on the Intent from the
                // enclosing apply.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                // Stores the entry point's value so the opened screen can tell where it was
                // launched from.
                mOpenFromIdentifier = identifier.value
            }
        })
    }

    /**
     * runCatching swallows any failure to start the view, such as no app handling the URI, and the
     * caller gets no signal.
     */
    fun openUrls(context: Context, url: String) {
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    /**
     * Each call shows the notification at most once per calendar day; days come from Joda
     * start-of-day in the device's default zone.
     */
    fun showPremiumFeatureNotificationEvery3hours(coroutineScope: CoroutineScope) {
        coroutineScope.launch(Dispatchers.IO) {
            // Any nonzero stored number counts as premium and skips everything.
            val isPremiumUser = SwitchStatusValues.getIsPremiumActiveNumber() != 0L
            if (isPremiumUser)
                return@launch

            val lastSelectedDateMillis = SwitchStatusValues.getPremiumFeatureNotificationDisplayDate()
            val lastSelectedDate = DateTime(lastSelectedDateMillis).withTimeAtStartOfDay()
            val currentTime = DateTime.now().withTimeAtStartOfDay()

            // A stored 0 means never shown. If it was last shown at 14:00 and it is now 09:00 the
            // next day, the start-of-day values differ and the notification shows again.
            val isAlreadyDisplayedToday = lastSelectedDateMillis != 0L &&
                    lastSelectedDate.millis == currentTime.millis

            if (isAlreadyDisplayedToday)
                return@launch

            kotlin.runCatching {
                val titleAndMessageList = listOf(
                    R.string.pu_premium_notification_alert_title to R.string.pu_premium_notification_alert_message,
                    R.string.real_friend_premium_notification_alert_title to R.string.real_friend_premium_notification_alert_message,
                    R.string.app_lock_premium_notification_alert_title to R.string.app_lock_premium_notification_alert_message,
                    R.string.social_media_premium_notification_alert_title to R.string.social_media_premium_notification_alert_message,
                    R.string.vpn_premium_notification_alert_title to R.string.vpn_premium_notification_alert_message,
                ).map { appCtx.getString(it.first) to appCtx.getString(it.second) }

                // rotate through the notifications, starting over at the first one if the stored index can't be read
                val currentIndex = try {
                    val index = SwitchStatusValues.getPremiumFeatureNotificationIndexData()
                    // Wraps the stored index onto the five pairs: a stored 7 gives 7 % 5 = 2, the
                    // app lock pair.
                    index % titleAndMessageList.size
                } catch (e: Exception) {
                    0L
                }
                val titleAndMessage = titleAndMessageList[currentIndex.toInt()]

                NotificationDisplayUtils.showPremiumFeatureNotification(
                    titleAndMessage.first,
                    titleAndMessage.second
                )
                showPremiumSaleNotification(coroutineScope)

                // Saves the reduced index plus one, so values stay between 1 and 5 and the modulo
                // turns 5 back into 0.
                SwitchStatusValues.setPremiumFeatureNotificationIndexData(currentIndex + 1)
                //save date in switch status file
                val dateMillis = DateTime.now().millis
                // Written last, so any failure earlier in the block leaves the old date and allows
                // a retry.
                SwitchStatusValues.setPremiumFeatureNotificationDisplayDate(dateMillis)
            }
        }
    }


}
