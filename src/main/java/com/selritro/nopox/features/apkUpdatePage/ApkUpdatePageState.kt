package com.selritro.nopox.features.apkUpdatePage

import com.airbnb.mvrx.MavericksState

/**
 * Every field has a default, as the view model's factory lets Mavericks build the initial state.
 */
data class ApkUpdatePageState(
    val isAllowBackButtonClick: Boolean = false,
    val updateApkUserMessage: String = "",
    val downloadApkUrl: String = "",
    val isDownloadInProgress: Boolean = false,
) : MavericksState
