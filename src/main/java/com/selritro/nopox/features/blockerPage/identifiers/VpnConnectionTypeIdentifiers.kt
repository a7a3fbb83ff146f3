/*
 * VPN modes, each stored as a Long code 0–3.
 */
package com.selritro.nopox.features.blockerPage.identifiers

enum class VpnConnectionTypeIdentifiers(val value: Long) {
    OFF(0L),
    NORMAL(1L),
    POWERFUL(2L),
    CUSTOM(3L)
}
