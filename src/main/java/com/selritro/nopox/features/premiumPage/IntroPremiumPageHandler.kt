/*
 * Callbacks for closing the intro premium page or continuing with a chosen SKU.
 */
package com.selritro.nopox.features.premiumPage

interface IntroPremiumPageHandler {
    fun onCloseClick()
    fun onContinueClick( sku: String )
}
