/*
 * Keyword sort orders, each stored as a Long code 0–2.
 */
package com.selritro.nopox.features.blockerPage.identifiers

enum class KeywordSortTypeIdentifiers(val value: Long) {
    RECENT(0L),
    A_TO_Z(1L),
    Z_TO_A(2L)
}
