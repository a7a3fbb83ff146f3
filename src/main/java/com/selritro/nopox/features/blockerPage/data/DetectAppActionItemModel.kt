package com.selritro.nopox.features.blockerPage.data

import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier

/**
 * One entry of the detected-app menu: the label and the app list the app is added to.
 */
data class DetectAppActionItemModel(
    val title: String = "",
    val identifier: SelectedAppListIdentifier = SelectedAppListIdentifier.BLOCK_APPS
)
