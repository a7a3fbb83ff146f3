package com.selritro.nopox.commons.utils.googleBillingUtils

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber
import kotlin.coroutines.resume

/**
 * The app's link to Google Play Billing, one per Application: it keeps the billing connection, reads the
 * details (price, currency) of the app's products, launches a purchase and keeps which products the user owns.
 * A product counts as owned only while the store reports its purchase PURCHASED; a pending purchase owns
 * nothing. Prices and owned products are only given once the store has answered, never guessed before.
 */
class BillingDataSource private constructor(
    private val application: Context,
    private val defaultScope: CoroutineScope,
    knownInappSkus: Array<String>,
    knownSubscriptionSkus: Array<String>,
) : PurchasesUpdatedListener, BillingClientStateListener {

    private val inappSkus = knownInappSkus.toList()
    private val subscriptionSkus = knownSubscriptionSkus.toList()

    private val billingClient = BillingClient.newBuilder(application)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    // Null until the store has answered.
    private val skuDetails = MutableStateFlow<Map<String, ProductDetails>?>(null)
    private val purchasedSkus = MutableStateFlow<Set<String>?>(null)
    private val refreshMutex = Mutex()

    @Volatile
    private var lastPurchase: Purchase? = null

    init {
        billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Timber.d("onBillingSetupFinished==>>${billingResult.responseCode} ${billingResult.debugMessage}")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            defaultScope.launch {
                querySkuDetails()
                refreshPurchases()
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        defaultScope.launch {
            delay(RECONNECT_DELAY_MILLIS)
            billingClient.startConnection(this@BillingDataSource)
        }
    }

    /**
     * Opens the store's purchase sheet for the product; false when its details are not known yet or the store
     * refuses. The outcome comes back through onPurchasesUpdated.
     */
    fun launchBillingFlow(activity: Activity, sku: String): Boolean {
        val details = skuDetails.value?.get(sku)
        if (details == null) {
            Timber.d("launchBillingFlow==>>no details for $sku")
            return false
        }
        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(details)
            .apply { details.subscriptionOfferDetails?.firstOrNull()?.let { setOfferToken(it.offerToken) } }
            .build()
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams))
            .build()
        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        Timber.d("launchBillingFlow==>>$sku ${billingResult.responseCode} ${billingResult.debugMessage}")
        return billingResult.responseCode == BillingClient.BillingResponseCode.OK
    }

    /**
     * A purchase just made (paid or pending) or one the user already owns: the store is read again.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Timber.d("onPurchasesUpdated==>>${billingResult.responseCode} ${purchases?.map { it.purchaseState }}")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK ||
            billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
        ) {
            defaultScope.launch { refreshPurchases() }
        }
    }

    /**
     * Emits once the owned products are known, then on every change.
     */
    fun isPurchased(sku: String): Flow<Boolean> =
        purchasedSkus.filterNotNull().map { sku in it }.distinctUntilChanged()

    /**
     * The latest paid purchase, null while none is owned.
     */
    fun lastPurchaseData(): Purchase? = lastPurchase

    /**
     * ISO currency code of the store's prices, e.g. "USD"; "" if the store lists none of the products.
     */
    fun getCurrencyCode(): Flow<String> = skuDetails.filterNotNull().map { details ->
        details.values.firstNotNullOfOrNull { it.priceCurrencyCode() } ?: ""
    }

    /**
     * The product's formatted price (with its currency symbol) and its price in micros; nulls if the store
     * does not list the product.
     */
    fun getSkuPrice(sku: String): Flow<Pair<String?, Long?>> = skuDetails.filterNotNull().map { details ->
        details[sku].let { Pair(it?.formattedPrice(), it?.priceAmountMicros()) }
    }

    private fun refreshPurchasesWhenConnected() {
        if (billingClient.isReady) defaultScope.launch { refreshPurchases() }
    }

    private suspend fun querySkuDetails() {
        val inapp = queryProductDetails(BillingClient.ProductType.INAPP, inappSkus) ?: return
        val subscriptions = queryProductDetails(BillingClient.ProductType.SUBS, subscriptionSkus) ?: return
        skuDetails.value = (inapp + subscriptions).associateBy { it.productId }
    }

    private suspend fun queryProductDetails(productType: String, skus: List<String>): List<ProductDetails>? {
        if (skus.isEmpty()) return emptyList()
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(skus.map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build()
            })
            .build()
        return suspendCancellableCoroutine { continuation ->
            billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
                Timber.d("queryProductDetails==>>$productType ${billingResult.responseCode}")
                continuation.resume(
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) productDetailsList else null
                )
            }
        }
    }

    /**
     * Reads what the store holds for the user and replaces the owned products with it. A failed read keeps
     * what was known. One read at a time, so an earlier read never overwrites a later one.
     */
    private suspend fun refreshPurchases() = refreshMutex.withLock {
        val inapp = queryPurchases(BillingClient.ProductType.INAPP) ?: return@withLock
        val subscriptions = queryPurchases(BillingClient.ProductType.SUBS) ?: return@withLock
        val paid = (inapp + subscriptions).filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        lastPurchase = paid.maxByOrNull { it.purchaseTime }
        purchasedSkus.value = paid.flatMap { it.products }.toSet()
        paid.forEach { acknowledge(it) }
    }

    private suspend fun queryPurchases(productType: String): List<Purchase>? {
        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        return suspendCancellableCoroutine { continuation ->
            billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
                Timber.d("queryPurchases==>>$productType ${billingResult.responseCode}")
                continuation.resume(
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) purchases else null
                )
            }
        }
    }

    /**
     * The store takes back a paid purchase that is never acknowledged.
     */
    private fun acknowledge(purchase: Purchase) {
        if (purchase.isAcknowledged) return
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.acknowledgePurchase(params) { billingResult ->
            Timber.d("acknowledgePurchase==>>${purchase.products} ${billingResult.responseCode}")
        }
    }

    // An in-app product's one-time price, or the recurring (last) phase of a subscription's base plan.
    private fun ProductDetails.priceCurrencyCode(): String? = oneTimePurchaseOfferDetails?.priceCurrencyCode
        ?: subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.priceCurrencyCode

    private fun ProductDetails.formattedPrice(): String? = oneTimePurchaseOfferDetails?.formattedPrice
        ?: subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice

    private fun ProductDetails.priceAmountMicros(): Long? = oneTimePurchaseOfferDetails?.priceAmountMicros
        ?: subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.priceAmountMicros

    companion object {
        private const val RECONNECT_DELAY_MILLIS = 1000L

        @Volatile
        private var instance: BillingDataSource? = null

        /**
         * The data source of the context's Application, over the product ids of GoogleBillingUtils. Each later
         * caller (a page's view model) has the purchases read again, so a lapsed subscription or a refund is
         * seen.
         */
        fun getInstance(context: Context): BillingDataSource = synchronized(this) {
            val application = context.applicationContext
            instance?.takeIf { it.application === application }?.also { it.refreshPurchasesWhenConnected() }
                ?: BillingDataSource(
                    application,
                    CoroutineScope(SupervisorJob() + Dispatchers.Default),
                    GoogleBillingUtils.INAPP_SKUS,
                    GoogleBillingUtils.SUBSCRIPTION_SKUS,
                ).also { instance = it }
        }
    }
}
