// Part of the Google Play Billing stand-in: a catalog product's details (ProductDetails, with the one-time offer of an
// in-app product or the base-plan offer of a subscription) and the parameter builders of the billing calls.
package com.android.billingclient.api

class ProductDetails internal constructor(internal val product: LocalPlayStore.CatalogProduct) {
    val productId: String get() = product.productId
    val productType: String get() = product.productType
    val title: String get() = product.title
    val name: String get() = product.title

    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails?
        get() = if (product.billingPeriod == null) OneTimePurchaseOfferDetails(product.priceMicros) else null

    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?
        get() = product.billingPeriod?.let { listOf(SubscriptionOfferDetails(product)) }

    class OneTimePurchaseOfferDetails internal constructor(val priceAmountMicros: Long) {
        val formattedPrice: String get() = LocalPlayStore.formatPrice(priceAmountMicros)
        val priceCurrencyCode: String get() = LocalPlayStore.CURRENCY
    }

    class SubscriptionOfferDetails internal constructor(product: LocalPlayStore.CatalogProduct) {
        val basePlanId: String = product.productId + "-base"
        /**
         * The offer token here is just the product id plus a fixed suffix, whereas Play returns an
         * opaque token issued by its servers.
         */
        val offerToken: String = product.productId + "-base-offer"
        val pricingPhases: PricingPhases = PricingPhases(listOf(PricingPhase(product.priceMicros, product.billingPeriod!!)))
    }

    class PricingPhases internal constructor(val pricingPhaseList: List<PricingPhase>)

    class PricingPhase internal constructor(val priceAmountMicros: Long, val billingPeriod: String) {
        val formattedPrice: String get() = LocalPlayStore.formatPrice(priceAmountMicros)
        val priceCurrencyCode: String get() = LocalPlayStore.CURRENCY
    }
}

class QueryProductDetailsParams private constructor(internal val productList: List<Product>) {
    class Product private constructor(internal val productId: String, internal val productType: String) {
        class Builder internal constructor() {
            private var productId = ""
            private var productType = ""
            fun setProductId(productId: String): Builder = apply { this.productId = productId }
            fun setProductType(productType: String): Builder = apply { this.productType = productType }
            /**
             * Builds even when no product id or type was set, leaving empty strings, unlike Play's
             * builder, which throws when either is missing.
             */
            fun build(): Product = Product(productId, productType)
        }

        companion object {
            @JvmStatic
            fun newBuilder(): Builder = Builder()
        }
    }

    class Builder internal constructor() {
        private var productList = listOf<Product>()
        fun setProductList(productList: List<Product>): Builder = apply { this.productList = productList }
        fun build(): QueryProductDetailsParams = QueryProductDetailsParams(productList)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class QueryPurchasesParams private constructor(internal val productType: String) {
    class Builder internal constructor() {
        private var productType = ""
        fun setProductType(productType: String): Builder = apply { this.productType = productType }
        fun build(): QueryPurchasesParams = QueryPurchasesParams(productType)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class BillingFlowParams private constructor(internal val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams private constructor(internal val productDetails: ProductDetails?, internal val offerToken: String?) {
        class Builder internal constructor() {
            private var productDetails: ProductDetails? = null
            private var offerToken: String? = null
            fun setProductDetails(productDetails: ProductDetails): Builder = apply { this.productDetails = productDetails }
            fun setOfferToken(offerToken: String): Builder = apply { this.offerToken = offerToken }
            /**
             * Builds without ProductDetails, leaving them null, whereas Play's builder refuses to
             * build when no ProductDetails were set.
             */
            fun build(): ProductDetailsParams = ProductDetailsParams(productDetails, offerToken)
        }

        companion object {
            @JvmStatic
            fun newBuilder(): Builder = Builder()
        }
    }

    class Builder internal constructor() {
        private var list = listOf<ProductDetailsParams>()
        fun setProductDetailsParamsList(productDetailsParamsList: List<ProductDetailsParams>): Builder =
            apply { list = productDetailsParamsList }
        fun build(): BillingFlowParams = BillingFlowParams(list)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(internal val purchaseToken: String) {
    class Builder internal constructor() {
        private var purchaseToken = ""
        fun setPurchaseToken(purchaseToken: String): Builder = apply { this.purchaseToken = purchaseToken }
        fun build(): AcknowledgePurchaseParams = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
