/*
 * App lock kinds, each stored as a Long code 0–3.
 */
package com.selritro.nopox.features.blockerPage.identifiers

enum class AppLockTypeIdentifiers(val value: Long) {
    OFF(0L),
    PIN(1L),
    PASSWORD(2L),
    PATTERN(3L)
}
