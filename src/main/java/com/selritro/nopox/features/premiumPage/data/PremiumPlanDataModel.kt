package com.selritro.nopox.features.premiumPage.data

/**
 * One plan card. PremiumPageDataRepository fills the fields in this order; a card built from a sku
 * alone leaves the texts empty.
 */
data class PremiumPlanDataModel(
    val planBestValueTag: String? = null,
    val planDisplayDurationTag1: String? = null,
    val planDisplayDurationTag2: String? = null,
    val perMonthPriceTag: String? = null,
    val planPriceTag: String? = null,
    val discountPercentageTag: String? = null,
    val planBilledTag: String? = null,
    val sku: String? = null,
)
