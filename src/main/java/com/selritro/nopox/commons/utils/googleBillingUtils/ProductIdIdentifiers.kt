package com.selritro.nopox.commons.utils.googleBillingUtils

/**
 * The value string, not the constant name, is the product id that the SKU arrays use.
 */
enum class ProductIdIdentifiers(val value: String) {
    //for in-app start with INAPP_
    //for subscriptions start with SUB_

    SUB_MONTHLY("5_monthly_premium"),
    SUB_ANNUAL("15_annual_premium"),
    SUB_ANNUAL_DEVELOPED("15_annual_developed_premium"),
    INAPP_LIFETIME("25_lifetime"),
    INAPP_LIFETIME_DEVELOPED("25_lifetime_developed"),
}
