/*
 * Handles this app's device admin status through one receiver component. It builds the system
 * intent that asks the user to grant admin, reports whether admin is active, and removes it when
 * active. Each method gets its ComponentName and DevicePolicyManager from the application context.
 */
package com.selritro.nopox.features.blockerPage.utils

import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.selritro.nopox.R
import splitties.init.appCtx

object DeviceAdminUtils {

    fun deviceAdminIntent(): Intent {
        val activeIntent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
        val cn = ComponentName(appCtx, MyDeviceAdminReceiver::class.java)
        activeIntent.putExtra(
            DevicePolicyManager.EXTRA_DEVICE_ADMIN,
            cn
        )
        // The explanation extra is the text the system admin prompt shows the user.
        activeIntent.putExtra(
            DevicePolicyManager.EXTRA_ADD_EXPLANATION,
            appCtx.getString(R.string.device_admin_permission_description)
        )
        return activeIntent
    }

    fun isActive(): Boolean {
        // If the service is missing, the result is false rather than an exception, because of the
        // safe call and the comparison with true.
        val mDPM = appCtx.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager?
        return mDPM?.isAdminActive(ComponentName(appCtx, MyDeviceAdminReceiver::class.java)) == true
    }

    fun deActiveDeviceAdmin() {
        // runCatching swallows any exception from the lookup or the removal, so the caller gets no
        // sign that it failed.
        runCatching {
            val cn = ComponentName(appCtx, MyDeviceAdminReceiver::class.java)
            val mDPM = appCtx.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager?
            if (mDPM?.isAdminActive(cn) == true) {
                mDPM?.removeActiveAdmin(cn)
            }
        }
    }

    /**
     * An empty receiver that serves as the admin component named in the intent and in every status
     * check.
     */
    class MyDeviceAdminReceiver : DeviceAdminReceiver()
}
