/*
 * Starts the device admin request screen by building the intent with DeviceAdminUtils and
 * launching it through the given result launcher. The result is handled wherever that launcher was
 * registered.
 */
package com.selritro.nopox.features.blockerPage.components

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.BoxScope
import com.selritro.nopox.features.blockerPage.utils.DeviceAdminUtils

internal class DeviceAdminLauncherAction(
    private val boxScope: BoxScope,
    private val deviceAdminLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) : () -> Unit {

    override fun invoke() {
        // Launch failures are ignored
        runCatching {
            deviceAdminLauncher.launch(DeviceAdminUtils.deviceAdminIntent())
        }
    }

}
