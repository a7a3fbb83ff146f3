package com.selritro.nopox.features.premiumPage.data

/**
 * The last purchase as stored in Firestore (its orderId is the document id), with the app version
 * that stored it. Every property has a default, so Firestore can build it with no arguments.
 */
data class ActivePremiumPlanDataModel(
    val orderId: String = "",
    val premiumPurchaseDetails: String? = null,
    val premiumPurchaseTime: Long? = null,
    val premiumPurchaseToken: String? = null,
    val appVersion: Int = 0,
)
