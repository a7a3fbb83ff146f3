// Part of the Google Play Billing stand-in (the Play Store's billing service is not here): the small catalog of the
// app's products (the ids of ProductIdIdentifiers) with their prices, and the purchases this machine's store holds,
// kept in the app's SharedPreferences. The store answers every purchase unpaid (PENDING, never owned);
// only test code may switch it to approving payments (approvePayments).
package com.android.billingclient.api

import android.content.Context
import androidx.annotation.VisibleForTesting
import org.json.JSONArray
import org.json.JSONObject
import splitties.init.appCtx
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.UUID

object LocalPlayStore {

    internal class CatalogProduct(val productId: String, val productType: String, val title: String,
                                  val priceMicros: Long, val billingPeriod: String?)

    // The product ids of ProductIdIdentifiers, with a price in US dollars each (subscriptions with their period).
    internal val catalog = listOf(
        CatalogProduct("25_lifetime", BillingClient.ProductType.INAPP, "Lifetime premium", 24_990_000, null),
        CatalogProduct("25_lifetime_developed", BillingClient.ProductType.INAPP, "Lifetime premium", 24_990_000, null),
        CatalogProduct("15_annual_premium", BillingClient.ProductType.SUBS, "Annual premium", 14_990_000, "P1Y"),
        CatalogProduct("15_annual_developed_premium", BillingClient.ProductType.SUBS, "Annual premium", 14_990_000, "P1Y"),
        CatalogProduct("5_monthly_premium", BillingClient.ProductType.SUBS, "Monthly premium", 4_990_000, "P1M"),
    )
    internal const val CURRENCY = "USD"

    internal fun formatPrice(micros: Long): String = NumberFormat.getCurrencyInstance(Locale.US)
        .apply { currency = Currency.getInstance(CURRENCY) }.format(micros / 1_000_000.0)

    private val prefs get() = appCtx.getSharedPreferences("play_billing_stand_in", Context.MODE_PRIVATE)

    /** Test code only: from now on this store's payments go through (purchases come back PURCHASED). */
    @VisibleForTesting
    fun approvePayments(approve: Boolean) {
        prefs.edit().putBoolean("approvesPayments", approve).commit()
    }

    /** A purchase of the product: paid and kept only while payments are approved, else PENDING and not kept. */
    @Synchronized
    internal fun buy(product: CatalogProduct): Purchase {
        val paid = prefs.getBoolean("approvesPayments", false)
        val json = JSONObject().put("productId", product.productId).put("productType", product.productType)
            .put("packageName", appCtx.packageName).put("purchaseTime", System.currentTimeMillis())
            .put("purchaseToken", UUID.randomUUID().toString()).put("quantity", 1).put("acknowledged", false)
            .put("purchaseState", if (paid) Purchase.JSON_PURCHASED else Purchase.JSON_PENDING)
        if (paid) {
            json.put("orderId", "GPA.LOCAL-" + UUID.randomUUID().toString().take(18))
            save(purchases() + json)
        }
        return Purchase(json.toString(), "")
    }

    @Synchronized
    internal fun owned(productType: String): List<Purchase> = purchases()
        .filter { it.getString("productType") == productType }.map { Purchase(it.toString(), "") }

    /** Marks a kept purchase acknowledged; false if the store holds no purchase with that token. */
    @Synchronized
    internal fun acknowledge(purchaseToken: String): Boolean {
        val all = purchases()
        val purchase = all.firstOrNull { it.getString("purchaseToken") == purchaseToken } ?: return false
        purchase.put("acknowledged", true)
        save(all)
        return true
    }

    private fun purchases(): List<JSONObject> = JSONArray(prefs.getString("purchases", "[]"))
        .let { array -> (0 until array.length()).map { array.getJSONObject(it) } }

    private fun save(purchases: List<JSONObject>) {
        prefs.edit().putString("purchases", JSONArray(purchases).toString()).commit()
    }
}
