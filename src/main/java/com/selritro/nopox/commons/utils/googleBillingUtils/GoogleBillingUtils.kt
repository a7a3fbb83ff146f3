/*
 * Sorts the ids from ProductIdIdentifiers by kind: the two INAPP_ values form INAPP_SKUS, the
 * three SUB_ values form SUBSCRIPTION_SKUS, and AUTO_CONSUME_SKUS stays empty.
 */
package com.selritro.nopox.commons.utils.googleBillingUtils

object GoogleBillingUtils {

    val INAPP_SKUS = arrayOf(
        ProductIdIdentifiers.INAPP_LIFETIME.value,
        ProductIdIdentifiers.INAPP_LIFETIME_DEVELOPED.value
    )
    val SUBSCRIPTION_SKUS = arrayOf(
        ProductIdIdentifiers.SUB_MONTHLY.value,
        ProductIdIdentifiers.SUB_ANNUAL.value,
        ProductIdIdentifiers.SUB_ANNUAL_DEVELOPED.value
    )

    val AUTO_CONSUME_SKUS = arrayOf<String>()


}
