package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.features.blockerPage.BlockerPageState
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Reference to BlockerPageState.settingsKeywords; the signature declares a java.util.List return
 * type for its getter.
 */
private object SettingsKeywordsReference : PropertyReference1Impl(
    BlockerPageState::class.java,
    "settingsKeywords",
    "getSettingsKeywords()Ljava/util/List;",
    0,
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as BlockerPageState).settingsKeywords
    }
}
