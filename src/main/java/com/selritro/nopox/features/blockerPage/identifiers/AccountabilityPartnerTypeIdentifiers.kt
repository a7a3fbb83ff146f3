/*
 * Four partner-check kinds, each stored as a Long code 0–3.
 */
package com.selritro.nopox.features.blockerPage.identifiers

enum class AccountabilityPartnerTypeIdentifiers(val value: Long) {
    NONE(0L),
    LONG_SENTENCE(1L),
    TIME_DELAY(2L),
    REAL_FRIEND(3L)
}
