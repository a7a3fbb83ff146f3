package com.selritro.nopox.features.appPasswordPage.identifiers

/**
 * The two links of the pattern lock page that hand control back to AppPasswordPageHome.
 */
enum class PatternLockPageClickIdentifiers {
    TOUCH_ID, FORGOT_PATTERN
}
