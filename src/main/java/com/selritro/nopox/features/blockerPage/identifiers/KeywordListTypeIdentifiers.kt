/*
 * Keyword list filters, each stored as a Long code 0–2.
 */
package com.selritro.nopox.features.blockerPage.identifiers

enum class KeywordListTypeIdentifiers(val value: Long) {
    ALL(0L),
    KEYWORDS(1L),
    WEBSITE(2L)
}
