/*
 * A title, a message and an identifier describe one page item; with no arguments, both texts are
 * empty and the identifier is RESTART_ACCESSIBILITY_SERVICE.
 */
package com.selritro.nopox.features.blockerPage.data

import androidx.annotation.Keep
import com.selritro.nopox.features.blockerPage.identifiers.KeepNopoxAlivePageItemIdentifiers

@Keep
data class KeepNopoXAlivePageItemModel(
    val title: String = "",
    val message: String = "",
    val identifier: KeepNopoxAlivePageItemIdentifiers = KeepNopoxAlivePageItemIdentifiers.RESTART_ACCESSIBILITY_SERVICE
)
