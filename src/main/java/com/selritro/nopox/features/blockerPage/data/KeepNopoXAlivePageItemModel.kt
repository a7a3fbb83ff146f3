package com.selritro.nopox.features.blockerPage.data

import androidx.annotation.Keep
import keepalive.AliveIdentifier

/**
 * Keep retains this class under shrinking, and the all-default fields give a no-argument
 * constructor.
 */
@Keep
data class KeepNopoXAlivePageItemModel(
    val title: String = "",
    val message: String = "",
    val identifier: AliveIdentifier = AliveIdentifier.RESTART_ACCESSIBILITY_SERVICE
)
