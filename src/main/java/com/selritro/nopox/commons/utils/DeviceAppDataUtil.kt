/*
 * Answers questions about apps on the device through the package manager and the application
 * context held by splitties. It covers launcher-visible and system packages, icons and labels,
 * default handlers, the current home app, enabled keyboards and first-install timing. Most lookups
 * catch exceptions and return an empty string, an empty list, null or a fallback icon, so callers
 * get a value instead of an exception. The remaining methods build or start intents for home
 * settings, alarms, app launch and the home screen.
 */
package com.selritro.nopox.commons.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.PackageManager.NameNotFoundException
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.AlarmClock
import android.provider.ContactsContract
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.selritro.nopox.R
import org.joda.time.DateTime
import org.joda.time.Interval
import splitties.init.appCtx
import splitties.systemservices.inputMethodManager
import timber.log.Timber

object DeviceAppDataUtil {
    /**
     * Read once, when the object is first used. The splitties appCtx must already be set up by
     * then.
     */
    private val packageManager: PackageManager = appCtx.packageManager

    enum class DefaultAppIdentifier {
        CALL, CONTACT, MAIL, SMS
    }

    /**
     * Returns the package of the first activity that resolves the intent, or "" when none does.
     */
    private fun getDefaultAppPackageName(intent: Intent): String {
        return packageManager
            .queryIntentActivities(intent, 0)
            .firstOrNull()
            ?.activityInfo
            ?.packageName
            .orEmpty()
    }

    /**
     * True once lastUpdateTime differs from firstInstallTime, meaning the package has been updated
     * since install. Returns false if the package lookup fails.
     */
    private fun isInstallFromUpdate(context: Context): Boolean {
        var value = false
        try {
            value = context.packageManager.getPackageInfo(
                context.packageName,
                0
            ).firstInstallTime != context.packageManager.getPackageInfo(
                context.packageName,
                0
            ).lastUpdateTime
        } catch (e: NameNotFoundException) {
            e.printStackTrace()
        }
        return value
    }

    fun defaultHomeAppSettingIntent(): Intent {
        val intent = Intent()
        intent.action = Settings.ACTION_HOME_SETTINGS
        return intent
    }

    /**
     * Collects the packages of every activity in the launcher category. The hash set merges
     * packages that have several launcher activities, so the order of the result is not kept. The
     * package installer entry is always present. If the query throws, it is the only entry.
     * Nothing here suspends or changes thread.
     */
    suspend fun getAllInstalledPackageName(): List<String> {
        val i = Intent(Intent.ACTION_MAIN, null)
        i.addCategory(Intent.CATEGORY_LAUNCHER)
        i.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        val list = hashSetOf<String>()
        list.add("com.google.android.packageinstaller")
        list.addAll(try {
            packageManager.queryIntentActivities(i, 0).map {
                it.activityInfo.applicationInfo.packageName
            }
        } catch (e: Exception) {
            Timber.d(e)
            emptyList()
        })
        return list.toMutableList()
    }

    suspend fun getAllSystemAppsPackageName(): List<String> {
        val apps = packageManager.getInstalledApplications(0)
        // Keeps apps with either the system flag or the updated-system flag. Apps with neither bit
        // give 0 and are dropped.
        return apps.filter { (it.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) > 0 }
            .map { it.packageName }
    }

    /**
     * On lookup failure, returns the app's own ic_launcher_foreground. When needNull is true, it
     * returns null instead, so a caller can tell that no icon was found.
     */
    fun getAppIconByPackageName(packageName: String, needNull: Boolean = false): Drawable? {
        val drawable: Drawable? = try {
            packageManager.getApplicationIcon(packageName)
        } catch (e: Exception) {
            if (needNull) null else ContextCompat.getDrawable(appCtx, R.drawable.ic_launcher_foreground)
        }
        return drawable
    }

    /**
     * Returns "" when the package is not found or any other exception occurs.
     */
    fun getAppNameByPackageName(packageName: String): String {
        var appName = ""
        try {
            appName = packageManager.getApplicationLabel(
                packageManager.getApplicationInfo(packageName, 0)
            ).toString()
        } catch (e: Exception) {
        }
        return appName
    }

    /**
     * MATCH_DEFAULT_ONLY resolves the home intent to the chosen default, if there is one. The
     * returned package is "" when nothing resolves.
     */
    fun getCurrentLauncher(): String {
        val localPackageManager = appCtx.packageManager
        val localIntent = Intent(Intent.ACTION_MAIN)
        localIntent.addCategory(Intent.CATEGORY_HOME)
        val localResolveInfo =
            localPackageManager?.resolveActivity(localIntent, PackageManager.MATCH_DEFAULT_ONLY)
        return localResolveInfo?.activityInfo?.packageName.orEmpty()
    }

    /**
     * Each type builds a default-category intent with a scheme-only or content URI. The first app
     * that resolves it stands for the default handler, and "" is returned if none does.
     */
    fun getDefaultAppAppDefault(defaultAppIdentifier: DefaultAppIdentifier): String {
        return when (defaultAppIdentifier) {
            DefaultAppIdentifier.CALL -> {
                val intent = Intent(
                    Intent.ACTION_DIAL, Uri.parse("tel:")
                ).addCategory(Intent.CATEGORY_DEFAULT)
                getDefaultAppPackageName(intent)
            }
            DefaultAppIdentifier.CONTACT -> {
                val intent = Intent(
                    Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI
                ).addCategory(Intent.CATEGORY_DEFAULT)
                getDefaultAppPackageName(intent)
            }
            DefaultAppIdentifier.MAIL -> {
                val intent = Intent(
                    Intent.ACTION_SENDTO, Uri.parse("mailto:")
                ).addCategory(Intent.CATEGORY_DEFAULT)
                getDefaultAppPackageName(intent)
            }
            DefaultAppIdentifier.SMS -> {
                val intent = Intent(
                    Intent.ACTION_VIEW, Uri.parse("sms:")
                ).addCategory(Intent.CATEGORY_DEFAULT)
                getDefaultAppPackageName(intent)
            }
        }
    }

    /**
     * Returns the packages of enabled input methods, leaving out the Google search app's package.
     * A package with several input methods appears once per method. On null or an exception, the
     * result is an empty list.
     */
    fun getKeyboardPackageName(): List<String> {
        return try {
            val inputManager: InputMethodManager = inputMethodManager
            inputManager.enabledInputMethodList?.filter {
                it.packageName != "com.google.android.googlequicksearchbox"
            }?.map { it.packageName } ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun isAnyDefaultLauncherSet(): Boolean {
        val name = getCurrentLauncher()
        // "android" is the package returned when home resolves to the system itself instead of a
        // chosen launcher, so it counts as no default.
        return name.isNotEmpty() && name != "android"
    }

    /**
     * True only for a package never updated that was installed at most one hour ago. standardHours
     * truncates, so 90 minutes gives 1 and returns true, while 120 minutes gives 2 and returns
     * false.
     */
    fun isFirstInstall(packageName: String): Boolean {
        try {
            val firstInstallTime =
                appCtx.packageManager.getPackageInfo(packageName, 0)
                    .firstInstallTime
            val lastUpdateTime =
                appCtx.packageManager.getPackageInfo(packageName, 0).lastUpdateTime
            Timber.d("firstInstallTime==>>${firstInstallTime}")
            Timber.d("lastUpdateTime==>>${lastUpdateTime}")
            if (firstInstallTime == lastUpdateTime) {
                val hours = try {
                    // Joda rejects an interval whose end is before its start. That can happen if
                    // the install time is later than now. The fallback of 1 then counts as recent.
                    val interval = Interval(firstInstallTime, DateTime.now().millis)
                    val millis = interval.toDuration().standardHours
                    millis
                } catch (e: Exception) {
                    Timber.d(e)
                    1L
                }
                return hours <= 1

            } else {
                return false
            }
        } catch (e: NameNotFoundException) {
            e.printStackTrace()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * True when the home intent resolves to this app's own package.
     */
    fun isNopoXSetAsDefaultLauncher(): Boolean = getCurrentLauncher() == appCtx.packageName

    fun openAlarmApp(activity: Activity) {
        activity.startActivity(Intent(AlarmClock.ACTION_SHOW_ALARMS))
    }

    fun openAppUsingPackageName(context: Context, packageName: String) {
        // The launch intent is null for packages without a launcher activity, and then nothing is
        // started. FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity.
        context.packageManager.getLaunchIntentForPackage(packageName)?.apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }?.also { context.startActivity(it) }
    }

    /**
     * Starting the home intent brings the current launcher forward, the same as pressing the home
     * button.
     */
    fun pressHomeButton(activity: Activity) = activity.startActivity(
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
    )

    fun selectDefaultLauncher(context: Context) {}
}
