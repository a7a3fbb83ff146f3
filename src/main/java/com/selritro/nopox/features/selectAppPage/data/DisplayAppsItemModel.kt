package com.selritro.nopox.features.selectAppPage.data

import android.graphics.drawable.Drawable

/**
 * One app as the pickers and the selected-app lists show it. The fifth value is written (as "")
 * by SelectedAppsListValues but read nowhere, so its name is not known from the code.
 */
data class DisplayAppsItemModel(
    val key: String = "",
    val packageName: String = "",
    val appName: String = "",
    val appIcon: Drawable? = null,
    val description: String = "",
)
