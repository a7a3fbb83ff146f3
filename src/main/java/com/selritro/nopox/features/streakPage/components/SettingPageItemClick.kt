/*
 * Takes a clicked SettingPageItemModel and returns Unit without acting on it.
 */
package com.selritro.nopox.features.streakPage.components

import com.selritro.nopox.features.blockerPage.data.SettingPageItemModel

internal object SettingPageItemClick : Function1<SettingPageItemModel, Unit> {
    override fun invoke(it: SettingPageItemModel) {
    }
}
