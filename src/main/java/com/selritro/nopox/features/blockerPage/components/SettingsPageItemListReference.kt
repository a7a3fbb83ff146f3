package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.blockerPage.BlockerPageState
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Reference to BlockerPageState.settingsPageItemList; name and signature must change together if
 * the property is renamed.
 */
private object SettingsPageItemListReference : PropertyReference1Impl(
    BlockerPageState::class.java,
    "settingsPageItemList",
    "getSettingsPageItemList()Ljava/util/List;",
    0,
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as BlockerPageState).settingsPageItemList
    }
}
