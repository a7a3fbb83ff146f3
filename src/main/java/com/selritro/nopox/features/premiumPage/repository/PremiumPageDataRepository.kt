/*
 * Supplies the premium page with its feature lists and plan cards, and keeps the stored premium
 * status in step with billing. On construction the class starts collecting isAnyPlanPurchased in
 * the given scope. Each combined emission from five purchase flows ranks the owned product, writes
 * that number through SwitchStatusValues and, while a stored flag is unset, pushes the last
 * purchase to Firestore. purchasePlanData waits for currency and price flows, picks product ids by
 * region, and hands the prices to the companion helpers, which turn micros into a per-month price
 * text and a discount percentage.
 */
package com.selritro.nopox.features.premiumPage.repository

import android.app.Activity
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseFireStoreUtil
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.commons.utils.googleBillingUtils.BillingDataSource
import com.selritro.nopox.commons.utils.googleBillingUtils.ProductIdIdentifiers
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.premiumPage.data.ActivePremiumPlanDataModel
import com.selritro.nopox.features.premiumPage.data.AppFeaturePremiumPageItemModel
import com.selritro.nopox.features.premiumPage.data.PremiumPlanDataModel
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers
import com.selritro.nopox.features.premiumPage.utils.PremiumPageUtils
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import splitties.init.appCtx
import timber.log.Timber

/**
 * Holds no mutable state of its own: purchase status, currency code and the Firestore flag all
 * live in SwitchStatusValues, so results depend on what other code has already stored there.
 */
class PremiumPageDataRepository(
    private val billingDataSource: BillingDataSource,
    private val defaultScope: CoroutineScope
) {

    // The stored premium number follows the billing flows for as long as the owner's scope lives.
    init {
        // Collection runs off the main thread in defaultScope, so it stops only when that scope is
        // cancelled, not when any single screen closes.
        defaultScope.launch(Dispatchers.IO) {
            // The flow emits Unit and carries no data, so collect() is called with no action; it
            // exists only to drive the side effects inside the combine transform.
            isAnyPlanPurchased().collect()
        }
    }

    /**
     * Hands the Activity straight to the billing source, which needs it to show the purchase
     * sheet; nothing is returned here, so the outcome of the purchase is not reported by this
     * call.
     */
    fun buySku(activity: Activity, sku: String) {
        billingDataSource.launchBillingFlow(activity, sku)
    }

    /**
     * Builds the short intro list on each call from application-context resources, so the text
     * follows the app's current locale; only title, message and icon are set, and the other model
     * fields keep their defaults.
     */
    suspend fun getFirstTimeDisplayIntroFeatureList(): List<AppFeaturePremiumPageItemModel> {
        val premiumFeatureList = listOf(
            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.intro_premium_feature_title_pu),
                appCtx.getString(R.string.intro_premium_feature_message_pu),
                featureIcon = R.drawable.ic_no_delete
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.intro_premium_feature_title_unlimited_website),
                appCtx.getString(R.string.intro_premium_feature_message_unlimited_website),
                featureIcon = R.drawable.ic_apps_list
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.intro_premium_feature_title_stop_me),
                appCtx.getString(R.string.intro_premium_feature_message_stop_me),
                featureIcon = R.drawable.ic_focus
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.intro_premium_feature_title_vpn),
                appCtx.getString(R.string.intro_premium_feature_message_vpn),
                featureIcon = R.drawable.ic_key
            ),
        )
        // The returned list is read-only and its order is the order the items are shown in.
        return premiumFeatureList
    }

    /**
     * Builds the full feature list from the same resource pattern. Each entry pairs a title and
     * info string with a colour, a PremiumFeatureIdentifiers value and an icon, all passed by
     * position, so the argument order must match the model's constructor.
     */
    suspend fun getIntroAllFeatureList(): List<AppFeaturePremiumPageItemModel> {
        // arrayListOf gives a mutable list, so a caller may reorder or filter it without affecting
        // later calls, which build a new one.
        val premiumFeatureList = arrayListOf(

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.long_sentence_custom_message_card_title),
                appCtx.getString(R.string.long_sentence_custom_message_card_info),
                R.color.intro_purchase_feature1_color,
                PremiumFeatureIdentifiers.LONG_SENTENCE_CUSTOM_MESSAGE,
                R.drawable.ic_message
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.unlimited_custom_keyword_website_app_card_title),
                appCtx.getString(R.string.unlimited_custom_keyword_website_app_card_info),
                R.color.intro_purchase_feature7_color,
                PremiumFeatureIdentifiers.UNLIMITED_KEYWORD_WEBSITE_APP,
                R.drawable.ic_apps_list
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.instagram_search_reels_blocking_card_title),
                appCtx.getString(R.string.instagram_search_reels_blocking_card_info),
                R.color.intro_purchase_feature5_color,
                PremiumFeatureIdentifiers.BLOCK_INSTA_REEL_SEARCH,
                R.drawable.ic_instagram
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.youtube_shorts_blocking_card_title),
                appCtx.getString(R.string.youtube_shorts_blocking_card_info),
                R.color.intro_purchase_feature6_color,
                PremiumFeatureIdentifiers.BLOCK_YT_SHORT,
                R.drawable.ic_youtube
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.pu_card_title),
                appCtx.getString(R.string.pu_card_info),
                R.color.intro_purchase_feature4_color,
                PremiumFeatureIdentifiers.PREVENT_UNINSTALL,
                R.drawable.ic_no_delete
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.notification_drawer_card_title),
                appCtx.getString(R.string.notification_drawer_info),
                R.color.intro_purchase_feature2_color,
                PremiumFeatureIdentifiers.BLOCK_NOTIFICATION_DRAWER,
                R.drawable.ic_off_notification
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.white_list_browser_card_title),
                appCtx.getString(R.string.white_list_browser_card_info),
                R.color.intro_purchase_feature3_color,
                PremiumFeatureIdentifiers.WHITELIST_UNSUPPORTED_BROWSER,
                R.drawable.ic_browser
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.block_new_install_app_card_title),
                appCtx.getString(R.string.block_new_install_App_card_info),
                R.color.intro_purchase_feature6_color,
                PremiumFeatureIdentifiers.BLOCK_NEW_INSTALL_APP,
                R.drawable.ic_lock
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.blocked_screen_message_card_title),
                appCtx.getString(R.string.blocked_screen_message_card_info),
                R.color.intro_purchase_feature5_color,
                PremiumFeatureIdentifiers.BLOCK_SCREEN_CUSTOM_MESSAGE,
                R.drawable.ic_notes
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.custom_redirect_url_card_title),
                appCtx.getString(R.string.custom_redirect_url_card_info),
                R.color.intro_purchase_feature1_color,
                PremiumFeatureIdentifiers.CUSTOM_REDIRECT_URL_APP,
                R.drawable.ic_browser
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.blocked_screen_countdown_card_title),
                appCtx.getString(R.string.blocked_screen_countdown_card_info),
                R.color.intro_purchase_feature2_color,
                PremiumFeatureIdentifiers.BLOCKED_SCREEN_COUNT_DOWN,
                R.drawable.ic_timer
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.stop_me_premium_card_title),
                appCtx.getString(R.string.stop_me_premium_card_message),
                R.color.intro_purchase_feature3_color,
                PremiumFeatureIdentifiers.STOP_ME_CUSTOM_SCHEDULE_WHITELIST,
                R.drawable.ic_focus
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.vpn_notification_message_card_title),
                appCtx.getString(R.string.vpn_notification_message_card_info),
                R.color.intro_purchase_feature4_color,
                PremiumFeatureIdentifiers.VPN_NOTIFICATION_MESSAGE,
                R.drawable.ic_notes
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.vpn_blocking_card_title),
                appCtx.getString(R.string.vpn_blocking_card_info),
                R.color.intro_purchase_feature5_color,
                PremiumFeatureIdentifiers.VPN,
                R.drawable.ic_key
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.vpn_whitelist_app_card_title),
                appCtx.getString(R.string.vpn_whitelist_app_card_info),
                R.color.intro_purchase_feature6_color,
                PremiumFeatureIdentifiers.WHITELIST_VPN_APP,
                R.drawable.ic_unlock
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.block_in_app_browsers_card_title),
                appCtx.getString(R.string.block_in_app_browsers_card_info),
                R.color.intro_purchase_feature7_color,
                PremiumFeatureIdentifiers.BLOCK_IN_APP_BROWSER,
                R.drawable.ic_browser
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.time_delay_request_duration),
                appCtx.getString(R.string.time_delay_request_duration_card_info),
                R.color.intro_purchase_feature1_color,
                PremiumFeatureIdentifiers.TIME_DELAY_CUSTOM_DURATION,
                R.drawable.ic_timer
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.real_friend),
                appCtx.getString(R.string.real_friend_card_info),
                R.color.intro_purchase_feature2_color,
                PremiumFeatureIdentifiers.REAL_FRIEND,
                R.drawable.ic_accountability_partner
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.backup_sync_card_title),
                appCtx.getString(R.string.backup_sync_card_info),
                R.color.intro_purchase_feature3_color,
                PremiumFeatureIdentifiers.LOGIN_NOW,
                R.drawable.ic_profile
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.bulk_import),
                appCtx.getString(R.string.premium_feature_bulk_import_message),
                R.color.intro_purchase_feature4_color,
                PremiumFeatureIdentifiers.BULK_IMPORT,
                R.drawable.ic_import
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.phone_reboot_card_title),
                appCtx.getString(R.string.phone_reboot_info),
                R.color.intro_purchase_feature5_color,
                PremiumFeatureIdentifiers.BLOCK_PHONE_REBOOT,
                R.drawable.ic_reboot
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.block_recent_app_card_title),
                appCtx.getString(R.string.block_recent_app_info),
                R.color.intro_purchase_feature6_color,
                PremiumFeatureIdentifiers.BLOCK_RECENT_APPS,
                R.drawable.ic_lock
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.snapchat_stories_spotlight_blocking_card_title),
                appCtx.getString(R.string.instagram_search_reels_blocking_card_info),
                R.color.intro_purchase_feature5_color,
                PremiumFeatureIdentifiers.BLOCK_SNAPCHAT_STORIES_SPOTLIGHT,
                R.drawable.ic_snapchat_bw
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.set_app_lock_card_title),
                appCtx.getString(R.string.set_app_lock_card_info),
                R.color.intro_purchase_feature1_color,
                PremiumFeatureIdentifiers.SET_APP_LOCK,
                R.drawable.ic_lock
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.daily_report_card_title),
                appCtx.getString(R.string.daily_report_card_info),
                R.color.intro_purchase_feature2_color,
                PremiumFeatureIdentifiers.DAILY_REPORT,
                R.drawable.ic_notes
            ),
            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.block_settings_page_by_tile_card_title),
                appCtx.getString(R.string.block_settings_page_by_tile_card_info),
                R.color.intro_purchase_feature3_color,
                PremiumFeatureIdentifiers.BLOCK_SETTING_PAGE_BY_TITLE,
                R.drawable.ic_close
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.block_all_website_title),
                appCtx.getString(R.string.block_all_website_info),
                R.color.intro_purchase_feature3_color,
                PremiumFeatureIdentifiers.BLOCK_ALL_WEBSITES,
                R.drawable.ic_website
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.whatsapp_status_blocking_card_title),
                appCtx.getString(R.string.whatsapp_status_blocking_card_info),
                R.color.intro_purchase_feature1_color,
                PremiumFeatureIdentifiers.BLOCK_WHATSAPP_STATUS,
                R.drawable.ic_whatsapp
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.youtube_search_blocking_card_title),
                appCtx.getString(R.string.youtube_search_blocking_card_info),
                R.color.intro_purchase_feature7_color,
                PremiumFeatureIdentifiers.BLOCK_YT_SEARCH,
                R.drawable.ic_youtube
            ),


            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.telegram_search_blocking_card_title),
                appCtx.getString(R.string.telegram_search_blocking_card_info),
                R.color.intro_purchase_feature3_color,
                PremiumFeatureIdentifiers.BLOCK_TELEGRAM_SEARCH,
                R.drawable.ic_telegarm_plane
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.no_ads_title),
                appCtx.getString(R.string.no_ads_message),
                R.color.intro_purchase_feature4_color,
                PremiumFeatureIdentifiers.NO_ADS,
                R.drawable.ic_no_ad
            ),

            AppFeaturePremiumPageItemModel(
                appCtx.getString(R.string.blocked_screen_image_card_title),
                appCtx.getString(R.string.blocked_screen_image_card_info),
                R.color.intro_purchase_feature5_color,
                PremiumFeatureIdentifiers.BLOCKED_SCREEN_IMAGE,
                R.drawable.ic_image
            )
        )

        // Entries appear in declaration order; adding a feature means inserting a new model at the
        // wanted position above.
        return premiumFeatureList
    }

    /**
     * Combines five purchase flows into one and does its real work as side effects in the
     * transform; nothing happens until something collects the result, as the init block does.
     */
    suspend fun isAnyPlanPurchased(): Flow<Unit> {
        // combine waits until each of the five flows has emitted at least once, then re-runs the
        // lambda whenever any of them changes, always with the latest value of every flow.
        return combine(
            billingDataSource.isPurchased(ProductIdIdentifiers.INAPP_LIFETIME.value),
            billingDataSource.isPurchased(ProductIdIdentifiers.SUB_ANNUAL.value),
            billingDataSource.isPurchased(ProductIdIdentifiers.SUB_MONTHLY.value),
            billingDataSource.isPurchased(ProductIdIdentifiers.SUB_ANNUAL_DEVELOPED.value),
            billingDataSource.isPurchased(ProductIdIdentifiers.INAPP_LIFETIME_DEVELOPED.value),
        ) { lifetime, annual, monthly, annualDeveloped, lifetimeDeveloped ->

            val currentPremiumPlan = when {
                // The when picks the highest plan owned. If both a lifetime and an annual product
                // are owned, the lifetime branch matches first and 1000 is stored, not 12.
                lifetime || lifetimeDeveloped -> 1000L
                // Both annual product ids map to the same value, so the regional variant does not
                // change the stored status.
                annual || annualDeveloped -> 12L
                // Monthly is reached only when no lifetime or annual product is owned; with
                // nothing owned, the else branch stores 0.
                monthly -> 1L
                else -> 0L
            }
            // This runs on every emission, including 0 when nothing is purchased, so a lapsed
            // subscription clears the stored status. It comes first: the Firestore premium record
            // below is only written while the stored status is premium.
            SwitchStatusValues.setPremiumStatus(currentPremiumPlan)

            // Store the last purchase in Firestore if it hasn't been stored yet
            val firebaseUser = FirebaseInstanceUtil.firebaseUser()?.uid
            // Three conditions must all hold: a signed-in user with a non-empty uid, and a last
            // purchase that has an order id. A signed-out user never reaches the Firestore write,
            // whatever the purchase state.
            if (!firebaseUser.isNullOrEmpty() && billingDataSource.lastPurchaseData()?.orderId != null) {
                // The stored flag acts as a once-only guard, so repeated emissions from the five
                // flows do not write the same purchase again while the flag stays set.
                if (SwitchStatusValues.getPurchaseDataInFireStoreStatus().not()) {
                    // Read again here so the record is built from the billing source's current
                    // last purchase. Missing fields pass through as nulls, and a missing order id
                    // becomes an empty string.
                    val lastPurchase = billingDataSource.lastPurchaseData()
                    // 1053 is passed unchanged as the model's last positional argument.
                    FirebaseFireStoreUtil.storePremiumInfoFireStore(
                        ActivePremiumPlanDataModel(
                            orderId = lastPurchase?.orderId ?: "",
                            premiumPurchaseDetails = lastPurchase?.originalJson,
                            premiumPurchaseTime = lastPurchase?.purchaseTime,
                            premiumPurchaseToken = lastPurchase?.purchaseToken,
                            1053
                        )
                    )
                    // The flag is set right after storePremiumInfoFireStore returns, so any later
                    // purchase with a new order id is not written by this path until the flag is
                    // cleared elsewhere.
                    SwitchStatusValues.setPurchaseDataInFireStoreStatus(1)
                }
            }
        }
    }

    /**
     * Each stateIn call suspends until its flow has produced a first value, so this function does
     * not return until currency and all three prices are known. The shared flows then keep
     * collecting in the caller's scope, which owns them.
     */
    suspend fun purchasePlanData(coroutineScope: CoroutineScope): List<PremiumPlanDataModel> {
        val currencyCode =
            billingDataSource.getCurrencyCode().stateIn(coroutineScope)
        // The currency code is stored as soon as it arrives, before any price check, so it is
        // saved even when the function later returns an empty list.
        SwitchStatusValues.setCurrencyCode(currencyCode.value)

        // A null answer from isDevelopedCountry counts as false here, so the standard lifetime id
        // is used unless the answer is explicitly true.
        val inAppLifetimeIdDeveloped =
            if (PremiumPageUtils.isDevelopedCountry() == true) ProductIdIdentifiers.INAPP_LIFETIME_DEVELOPED else ProductIdIdentifiers.INAPP_LIFETIME

        // The value is a pair; its first part is later used as the currency symbol and its second
        // as the price in micros, and either may be null.
        val inAppLifetimePriceMicros = billingDataSource
            .getSkuPrice(inAppLifetimeIdDeveloped.value)
            .stateIn(coroutineScope).value
        // Chosen by the same test as the lifetime id, so both cards come from the same regional
        // set as long as isDevelopedCountry gives the same answer each time.
        val subAnnualIdDeveloped =
            if (PremiumPageUtils.isDevelopedCountry() == true)
                ProductIdIdentifiers.SUB_ANNUAL_DEVELOPED
            else ProductIdIdentifiers.SUB_ANNUAL
        val subAnnualPriceMicros = billingDataSource
            .getSkuPrice(
                subAnnualIdDeveloped.value
            )
            .stateIn(coroutineScope).value

        // Monthly has a single product id in every region; its price is needed only to compute the
        // discount texts below.
        val subMonthlyPriceMicros = billingDataSource
            .getSkuPrice(
                ProductIdIdentifiers.SUB_MONTHLY.value
            )
            .stateIn(coroutineScope).value

        // Debug log of the three raw pairs, useful when the method returns an empty list and it is
        // unclear which price was missing.
        Timber.d(
            "lifetimePriceMicros==>" + ">" + inAppLifetimePriceMicros + ", " +
                    subAnnualPriceMicros + "," + subMonthlyPriceMicros
        )

        // Returns no plans if the lifetime or annual symbol is null or empty, or if any of the
        // three prices is null or zero. The monthly symbol is not checked, so a monthly price with
        // no symbol still passes.
        return if (inAppLifetimePriceMicros.first.isNullOrEmpty() ||
            subAnnualPriceMicros.first.isNullOrEmpty() ||
            (inAppLifetimePriceMicros.second ?: 0L) == 0L ||
            (subAnnualPriceMicros.second ?: 0L) == 0L ||
            (subMonthlyPriceMicros.second ?: 0L) == 0L
        ) {
            // An empty list tells the caller that prices are not ready or not valid; no partial
            // list with only one plan is ever returned.
            emptyList()
        } else {
            // The lifetime card always comes first and the annual card second; the ?: fallbacks
            // cannot apply here, since the check above has ruled out nulls.
            listOf(
                prepareLifetimePlan(
                    inAppLifetimePriceMicros.first ?: "",
                    inAppLifetimePriceMicros.second ?: 0,
                    subMonthlyPriceMicros.second ?: 0,
                ),
                prepareAnnualPlan(
                    subAnnualPriceMicros.first ?: "",
                    subAnnualPriceMicros.second ?: 0,
                    subMonthlyPriceMicros.second ?: 0,
                )
            )
        }
    }

    /**
     * Pure text helpers that turn prices in micros into display strings; they read only resources
     * and their arguments.
     */
    companion object {

        /**
         * Builds a per-month price line as the symbol's first character, a whole-number amount and
         * the localised month word, for example "$5 / <month>".
         */
        private fun getPerMonthPriceText(
            currencySymbol: String, cardValue: Long, priceMicros: Long
        ): String {
            // Only the first character of the symbol is kept. An empty symbol makes the index
            // throw, and the catch turns that into an empty prefix instead of a crash.
            val firstLetter = try {
                currencySymbol[0]
            } catch (e: Exception) {
                Timber.d(e)
                ""
            }
            // With cardValue 12,000,000 and an annual price of 59,990,000 micros, the division
            // gives 4.999..., which RoundingMode.UP with scale 0 turns into 5. Rounding up means
            // the shown monthly figure never falls below the true share.
            val priceDecimal =
                BigDecimal((priceMicros / cardValue.toDouble()).toString()).setScale(
                    0,
                    RoundingMode.UP
                )
            val monthText = appCtx.getString(R.string.month)
            return "" + firstLetter + priceDecimal + " / " + monthText
        }

        /**
         * Compares a plan price with paying the monthly price for numYears years and returns a
         * whole-number percentage text, or an empty string when there is no saving to show.
         */
        private fun getDiscountText(
            priceMicros: Long,
            monthPriceMicros: Long,
            numYears: Int
        ): String {
            // Long arithmetic, so monthly 4,990,000 over 1 year gives a total of 59,880,000 micros
            // with no loss of precision.
            val totalPriceMicrosNoOffer = monthPriceMicros * 12 * numYears
            // A zero total, meaning no monthly price, skips the division entirely and yields an
            // empty text rather than dividing by zero.
            val discountText = if (totalPriceMicrosNoOffer != 0L) {
                // For an annual price of 29,990,000 against a total of 59,880,000: (59,880,000 -
                // 29,990,000) / 59,880,000 * 100 = 49.9.
                val discountAmount = (
                        (totalPriceMicrosNoOffer.toDouble() - priceMicros)
                                / totalPriceMicrosNoOffer.toDouble()) * 100

                // toInt truncates, so 49.9 becomes 49. A plan that costs as much as or more than
                // the monthly total gives a negative or zero value, which is clamped to 0.
                val discount = if (discountAmount.toInt() <= 0) 0 else discountAmount.toInt()

                try {
                    discount.toString()
                } catch (e: Exception) {
                    Timber.d(e)
                    ""
                }
            } else {
                ""
            }

            // Both an empty text and "0" collapse to an empty string, so the card shows no badge
            // rather than "0%"; otherwise 49 becomes "49%".
            return if (discountText.isEmpty() || discountText == "0") {
                ""
            } else {
                "$discountText%"
            }
        }

        /**
         * The lifetime card carries no price line; its fourth field holds the one-time payment tag
         * where the annual card puts its per-month price.
         */
        private suspend fun prepareLifetimePlan(
            currencySymbol: String,
            inAppLifetimePriceMicros: Long,
            subMonthlyPriceMicros: Long
        ): PremiumPlanDataModel {
            val lifetimePlanTitle = appCtx.getString(R.string.best_value)
            val lifetime = appCtx.getString(R.string.lifetime)
            val plan = appCtx.getString(R.string.plan)
            val oneTimeTimePaymentMsg = appCtx.getString(R.string.one_time_payment_tag)
            // The lifetime discount is measured against two years of monthly payments. For
            // example, 99,990,000 against 2 x 12 x 4,990,000 = 119,760,000 gives 16.5, shown as
            // "16%".
            val lifetimeSavingText =
                getDiscountText(inAppLifetimePriceMicros, subMonthlyPriceMicros, 2)

            // Every "123" in the terms string is replaced with the full currency symbol, not just
            // its first character as in the per-month text.
            val lifetimeActionString =
                appCtx.getString(R.string.lifetime_plan_purchase_terms).replace("123", currencySymbol)
            // Despite its name this holds a product id string; it is chosen by the same regional
            // test as the id whose price was fetched, so buying from the card matches the price
            // shown.
            val isDeveloped =
                if (PremiumPageUtils.isDevelopedCountry() == true) ProductIdIdentifiers.INAPP_LIFETIME_DEVELOPED.value else ProductIdIdentifiers.INAPP_LIFETIME.value

            // The arguments are positional: title, amount, duration, price line, symbol, savings,
            // terms text and product id, in the order the model's constructor expects.
            return PremiumPlanDataModel(
                lifetimePlanTitle,
                lifetime,
                plan,
                oneTimeTimePaymentMsg,
                currencySymbol,
                lifetimeSavingText,
                lifetimeActionString,
                isDeveloped
            )
        }

        /**
         * Builds the annual card. It shows "12" with the months word and a per-month price, so the
         * annual total appears split over twelve months.
         */
        private suspend fun prepareAnnualPlan(
            currencySymbol: String,
            inAppAnnualPriceMicros: Long,
            subMonthlyPriceMicros: Long
        ): PremiumPlanDataModel {
            // The variable names say monthly, but every value here describes the annual plan.
            val monthlyPlanTitle = appCtx.getString(
                R.string.most_popular
            )
            val amount = "12"
            val durationText = appCtx.getString(R.string.months)
            // The divisor 12 * 1,000,000 converts micros to whole currency units and spreads them
            // over 12 months in one step.
            val priceText = getPerMonthPriceText(
                currencySymbol,
                12 * 1000000L, inAppAnnualPriceMicros
            )
            // The annual discount is measured against one year of monthly payments, so numYears is
            // 1 here and 2 in the lifetime card.
            val savingsText =
                getDiscountText(inAppAnnualPriceMicros, subMonthlyPriceMicros, 1)

            val monthlyActionString =
                appCtx.getString(R.string.annual_plan_purchase_terms).replace("123", currencySymbol)
            // This is the product id the card will buy; it uses the same regional test as the
            // annual price lookup in purchasePlanData.
            val isDeveloped =
                if (PremiumPageUtils.isDevelopedCountry() == true) ProductIdIdentifiers.SUB_ANNUAL_DEVELOPED.value else ProductIdIdentifiers.SUB_ANNUAL.value

            return PremiumPlanDataModel(
                monthlyPlanTitle,
                amount,
                durationText,
                priceText,
                currencySymbol,
                savingsText,
                monthlyActionString,
                isDeveloped
            )
        }
    }
}
