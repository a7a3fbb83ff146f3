package com.selritro.nopox.features.transparentPage.identifiers

/**
 * The page TransparentPageActivity shows over whatever is on screen. The value is what the intent's extra
 * carries.
 */
enum class TransparentPageOpenIdentifiers(val value: Int) {
    SHOW_RATING_PAGE(0),
    SHOW_PREMIUM_PAGE(1),
}
