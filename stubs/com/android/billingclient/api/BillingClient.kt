// Stand-in for the Google Play Billing Library's client (com.android.billingclient:billing; the Play Store's billing
// service is not here): it connects to LocalPlayStore on this machine, lists the catalog's products with their
// prices, launches purchases (answered unpaid: PENDING), lists the purchases the store keeps and acknowledges them.
// Every answer comes on the main thread, after the call returns, as the library's do.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener?) {
    private val mainHandler = Handler(Looper.getMainLooper())

    var isReady: Boolean = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        isReady = true
        // Connects at once and always reports OK. onBillingServiceDisconnected is never called
        // here, unlike the library, whose connection to the Play service can fail or drop.
        mainHandler.post { listener.onBillingSetupFinished(result(BillingResponseCode.OK)) }
    }

    fun endConnection() {
        isReady = false
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val result = if (isReady) result(BillingResponseCode.OK) else disconnected()
        val details = if (!isReady) emptyList() else params.productList.mapNotNull { wanted ->
            LocalPlayStore.catalog.firstOrNull { it.productId == wanted.productId && it.productType == wanted.productType }
                ?.let { ProductDetails(it) }
        }
        mainHandler.post { listener.onProductDetailsResponse(result, details.toMutableList()) }
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val result = if (isReady) result(BillingResponseCode.OK) else disconnected()
        val purchases = if (isReady) LocalPlayStore.owned(params.productType) else emptyList()
        mainHandler.post { listener.onQueryPurchasesResponse(result, purchases.toMutableList()) }
    }

    /** Opens the store's purchase of the first product of the params; its outcome goes to the PurchasesUpdatedListener. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // The activity argument is unused and no purchase screen appears, unlike the library,
        // which opens Google Play's purchase UI over that activity.
        if (!isReady) return disconnected()
        val product = params.productDetailsParamsList.firstOrNull()?.productDetails?.product
            ?: return result(BillingResponseCode.DEVELOPER_ERROR, "No product to buy.")
        val owned = LocalPlayStore.owned(product.productType).any { product.productId in it.products }
        mainHandler.post {
            if (owned) {
                purchasesUpdatedListener?.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null)
            } else {
                purchasesUpdatedListener?.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(LocalPlayStore.buy(product)))
            }
        }
        return result(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val code = when {
            !isReady -> BillingResponseCode.SERVICE_DISCONNECTED
            LocalPlayStore.acknowledge(params.purchaseToken) -> BillingResponseCode.OK
            else -> BillingResponseCode.ITEM_NOT_OWNED
        }
        mainHandler.post { listener.onAcknowledgePurchaseResponse(result(code)) }
    }

    private fun result(code: Int, message: String = "") = BillingResult(code, message)
    private fun disconnected() = result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected: call startConnection first.")

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }

        /** Pending purchases are the only kind this store answers with; nothing to switch on. */
        fun enablePendingPurchases(): Builder = this

        // Accepts a builder with no listener or without enablePendingPurchases, whereas the
        // library's build() throws IllegalArgumentException in those cases. Here, with no
        // listener, purchase outcomes are silently dropped.
        fun build(): BillingClient = BillingClient(listener)
    }

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder()
    }
}

class BillingResult internal constructor(val responseCode: Int, val debugMessage: String)

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}
