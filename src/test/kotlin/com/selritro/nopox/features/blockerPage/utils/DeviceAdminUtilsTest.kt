/*
 * Checks the device admin prompt and state. The intent from deviceAdminIntent must be
 * ADD_DEVICE_ADMIN, and its extra must name a manifest receiver guarded by BIND_DEVICE_ADMIN whose
 * policy metadata loads into a DeviceAdminInfo. isActive must follow the DevicePolicyManager
 * shadow's active admins.
 */
package com.selritro.nopox.features.blockerPage.utils

import android.Manifest
import android.app.Application
import android.app.admin.DeviceAdminInfo
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import splitties.init.injectAsAppCtx

/** Prevent uninstall: the prompt names the declared admin receiver, whose policy file the system can read. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class DeviceAdminUtilsTest {

    @Test
    fun promptNamesTheDeclaredAdminReceiverAndActiveStateIsRead() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Sets the context that splitties hands out as appCtx, for DeviceAdminUtils' reads.
        app.injectAsAppCtx()

        val intent = DeviceAdminUtils.deviceAdminIntent()
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, intent.action)
        // getParcelableExtra with a class argument exists only from API 33, so the older form is
        // used and its deprecation warning suppressed.
        @Suppress("DEPRECATION")
        val admin = intent.getParcelableExtra<ComponentName>(DevicePolicyManager.EXTRA_DEVICE_ADMIN)!!
        val receiver = app.packageManager.getReceiverInfo(admin, PackageManager.GET_META_DATA)
        // The system accepts admin receivers only when they are guarded by this permission.
        assertEquals(Manifest.permission.BIND_DEVICE_ADMIN, receiver.permission)
        // Throws when the receiver's android.app.device_admin meta-data or its policy XML is missing.
        DeviceAdminInfo(app, ResolveInfo().apply { activityInfo = receiver })

        // Checked both before and after the shadow marks the admin active, so the result must
        // track that state.
        assertFalse(DeviceAdminUtils.isActive())
        shadowOf(app.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager).setActiveAdmin(admin)
        assertTrue(DeviceAdminUtils.isActive())
    }
}
