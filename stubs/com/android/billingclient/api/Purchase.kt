// Part of the Google Play Billing stand-in (com.android.billingclient.api.Purchase): a purchase as the store reports
// it, read from its JSON. No Play key signs it here, so the signature is empty.
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)

    /** Only a paid purchase has an order id. */
    val orderId: String? get() = json.optString("orderId").ifEmpty { null }
    val packageName: String get() = json.optString("packageName")
    val products: List<String> get() = listOf(json.getString("productId"))
    val purchaseTime: Long get() = json.optLong("purchaseTime")
    val purchaseToken: String get() = json.getString("purchaseToken")
    val quantity: Int get() = json.optInt("quantity", 1)
    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged")

    val purchaseState: Int
        get() = if (json.optInt("purchaseState") == JSON_PENDING) PurchaseState.PENDING else PurchaseState.PURCHASED

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    internal companion object {
        const val JSON_PURCHASED = 0
        const val JSON_PENDING = 4
    }
}
