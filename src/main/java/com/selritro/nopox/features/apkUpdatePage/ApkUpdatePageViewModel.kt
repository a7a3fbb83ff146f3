/*
 * Drives the APK update screen by copying three Remote Config values into Mavericks state and
 * recording whether a download is already running. The companion factory builds the view model
 * from Koin singletons, so Koin must already be started when the first instance is created.
 */
package com.selritro.nopox.features.apkUpdatePage

import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelFactory
import com.airbnb.mvrx.ViewModelContext
import com.selritro.nopox.commons.utils.downloadUtils.MyFileDownloadManager
import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseRemoteConfigUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ApkUpdatePageViewModel(
    initialState: ApkUpdatePageState,
    firebaseRemoteConfigUtils: FirebaseRemoteConfigUtils,
    val myFileDownloadManager: MyFileDownloadManager
) : MavericksViewModel<ApkUpdatePageState>(initialState) {

    init {
        // Any non-empty back-button text enables the back button, and an empty string keeps it
        // disabled.
        firebaseRemoteConfigUtils.allowBackButtonText.setOnEach {
            copy(isAllowBackButtonClick = it.isNotEmpty())
        }
        firebaseRemoteConfigUtils.updateApkUserMessage.setOnEach {
            copy(updateApkUserMessage = it)
        }
        firebaseRemoteConfigUtils.downloadApkUrl.setOnEach {
            copy(downloadApkUrl = it)
        }
        // This value is read once at creation, and later changes in download state are not
        // observed here.
        setState {
            copy(isDownloadInProgress = myFileDownloadManager.isDownloadInProgress())
        }
    }

    companion object :
        MavericksViewModelFactory<ApkUpdatePageViewModel, ApkUpdatePageState>,
        KoinComponent {

        /**
         * Returning null lets Mavericks build the initial state itself instead of this factory.
         */
        override fun initialState(viewModelContext: ViewModelContext): ApkUpdatePageState? {
            return null
        }

        override fun create(
            viewModelContext: ViewModelContext,
            state: ApkUpdatePageState
        ): ApkUpdatePageViewModel {
            return ApkUpdatePageViewModel(state, firebaseRemoteConfigUtils, myFileDownloadManager)
        }

        /**
         * Resolved lazily on the first call to create, so Koin must be running by then.
         */
        private val firebaseRemoteConfigUtils: FirebaseRemoteConfigUtils by inject()

        private val myFileDownloadManager: MyFileDownloadManager by inject()
    }
}
