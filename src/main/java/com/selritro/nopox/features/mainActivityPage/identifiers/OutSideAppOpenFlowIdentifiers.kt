/*
 * Tags each way into the app with a fixed integer, MAIN being zero.
 */
package com.selritro.nopox.features.mainActivityPage.identifiers

enum class OutSideAppOpenFlowIdentifiers(val value: Int) {
    MAIN(0),
    STOP_ME_WIDGET(1),
    STREAK_WIDGET(2)
}
