/*
 * Checks for and starts flexible Play in-app updates. One AppUpdateManager is created from the
 * first activity given and reused by both public methods, and each of their calls registers the
 * shared install listener on it. checkUpdate runs its callback only when an update is available
 * and the flexible type is allowed; launchGoogleInAppUpdateFlow requests the update info again and
 * starts the flow without those checks.
 */
package com.selritro.nopox.commons.utils

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import timber.log.Timber

object InAppUpdateUtils {
    private var appUpdateManager: AppUpdateManager? = null
    private const val IN_APP_UPDATE_REQUEST_CODE = 1001

    /**
     * Shared by every registration; it installs the update once a flexible download reports
     * DOWNLOADED.
     */
    private val listener = InstallStateUpdatedListener { state ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager?.completeUpdate()
        }
    }

    private fun appUpdateManager(activity: Activity): AppUpdateManager? {
        if (appUpdateManager == null)
            appUpdateManager = AppUpdateManagerFactory.create(activity)
        appUpdateManager?.registerListener(listener)
        return appUpdateManager
    }

    fun checkUpdate(activity: Activity, hasNewUpdate: () -> Unit) {
        val manager = appUpdateManager(activity)
        // appUpdateInfo is an asynchronous task, so results arrive in these listeners rather than
        // as a return value.
        manager?.appUpdateInfo?.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                //if update is available, call OnUpdate available listener
                Timber.d("update==>>Update available")
                hasNewUpdate()
            } else Timber.d("update==>>No Update available")
        }?.addOnFailureListener { e -> Timber.d("update==>>" + e.message) }
    }

    /**
     * Starts the flexible update flow. The result comes back to the activity under
     * request code 1001.
     */
    fun launchGoogleInAppUpdateFlow(activity: Activity) {
        val manager = appUpdateManager(activity)
        manager?.appUpdateInfo?.addOnSuccessListener {
            manager.startUpdateFlowForResult(it, AppUpdateType.FLEXIBLE, activity, IN_APP_UPDATE_REQUEST_CODE)
        }
    }
}
