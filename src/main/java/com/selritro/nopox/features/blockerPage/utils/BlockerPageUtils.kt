package com.selritro.nopox.features.blockerPage.utils

import android.app.Activity
import android.app.DownloadManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.provider.Settings
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.UriHandler
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.DeviceAppDataUtil
import com.selritro.nopox.commons.utils.TimeConversionUtils
import com.selritro.nopox.database.selectedApps.SelectedAppListIdentifier
import com.selritro.nopox.database.stopMeDuration.StopMeDurationItemModel
import com.selritro.nopox.database.stopMeDuration.StopMeDurationListValues
import com.selritro.nopox.features.blockerPage.identifiers.DeviceBrandIdentifiers
import com.selritro.nopox.features.blockerPage.service.MyAccessibilityService
import com.selritro.nopox.features.blockerPage.widget.StopMeWidget
import com.selritro.nopox.features.selectAppPage.data.DisplayAppsItemModel
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import splitties.init.appCtx

/**
 * Device, permission, stop-me session and built-in list helpers of the blocker pages.
 */
object BlockerPageUtils {

    /** Strips the scheme and "www." from an entered site, e.g. "https://www.a.com" gives "a.com". */
    val websiteRegex = "^(http://www\\.|https://www\\.|http://|https://|www\\.)".toRegex()

    /** Package names of the system Settings apps; free users may not block them. */
    val settingAppPackageName: List<String> = listOf(
        "com.android.settings",
        "com.miui.securitycenter",
        "com.samsung.android.settings",
        "com.coloros.safecenter",
        "com.oplus.settings",
        "com.huawei.systemmanager",
        "com.oneplus.security"
    )

    fun getDeviceBrand(): DeviceBrandIdentifiers {
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
        return when {
            manufacturer.contains("xiaomi") || manufacturer.contains("redmi") || manufacturer.contains("poco") -> DeviceBrandIdentifiers.XIAOMI
            manufacturer.contains("samsung") -> DeviceBrandIdentifiers.SAMSUNG
            manufacturer.contains("huawei") || manufacturer.contains("honor") -> DeviceBrandIdentifiers.HUAWEI
            manufacturer.contains("oneplus") -> DeviceBrandIdentifiers.ONEPLUS
            manufacturer.contains("motorola") || manufacturer.contains("moto") -> DeviceBrandIdentifiers.MOTO
            manufacturer.contains("lge") || manufacturer == "lg" -> DeviceBrandIdentifiers.LG
            else -> DeviceBrandIdentifiers.OTHER
        }
    }

    /** True while this app's accessibility service is in the system's enabled list. */
    fun isAccessibilityPermissionGiven(): Boolean {
        val service = ComponentName(appCtx, MyAccessibilityService::class.java)
        val enabled = Settings.Secure.getString(
            appCtx.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ) ?: return false
        return enabled.split(':').any { ComponentName.unflattenFromString(it) == service }
    }

    /** Opens the settings page of this app's accessibility service (may throw where unsupported). */
    fun accessibilityServicePermissionIntent(): Intent {
        val service = ComponentName(appCtx, MyAccessibilityService::class.java).flattenToString()
        return Intent("android.settings.ACCESSIBILITY_DETAILS_SETTINGS").apply {
            putExtra(Intent.EXTRA_COMPONENT_NAME, service)
            data = Uri.fromParts("package", appCtx.packageName, null)
        }
    }

    fun accessibilityServicePermissionIntentNormal(): Intent {
        return Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
    }

    /** Overlay ("display pop-up windows") permission. */
    fun isDrawOverOtherAppPermissionGiven(): Boolean {
        return Settings.canDrawOverlays(appCtx)
    }

    fun drawOverOtherAppPermissionXiaomiIntent(): Intent {
        return Intent("miui.intent.action.APP_PERM_EDITOR").apply {
            setClassName(
                "com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity"
            )
            putExtra("extra_pkgname", appCtx.packageName)
        }
    }

    fun isBatterOptimizationPermissionGiven(): Boolean {
        val powerManager = appCtx.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(appCtx.packageName)
    }

    fun batteryOptimizationPermissionIntent(): Intent {
        return Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
            data = Uri.parse("package:" + appCtx.packageName)
        }
    }

    private fun brandName(): String = getDeviceBrand().name.lowercase(Locale.ROOT)
        .takeIf { it != "other" } ?: Build.MANUFACTURER

    private fun youtubeSearchIntent(query: String): Intent {
        return Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(query))
        )
    }

    fun autoStartPermissionYtQueryIntent(): Intent =
        youtubeSearchIntent("${brandName()} enable autostart app")

    fun batteryOptimizationYtQueryIntent(): Intent =
        youtubeSearchIntent("${brandName()} disable battery optimization app")

    fun recentAppLockYtQueryIntent(): Intent =
        youtubeSearchIntent("${brandName()} lock app in recent apps")

    fun addWidgetYtQueryIntent(): Intent =
        youtubeSearchIntent("${brandName()} how to add widget on home screen")

    /** Opens the "don't kill my app" guide for this device's maker; a toast if no browser opens it. */
    fun openAppDontKillArticle(
        uriHandler: UriHandler,
        activity: Activity,
        context: Context,
        toastText: MutableState<String>
    ) {
        try {
            uriHandler.openUri("https://dontkillmyapp.com/" + Build.MANUFACTURER.lowercase(Locale.ROOT))
        } catch (e: Exception) {
            toastText.value = context.getString(R.string.something_wrong_try_again)
        }
    }

    fun isAutoWidgetAddSupported(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            AppWidgetManager.getInstance(appCtx).isRequestPinAppWidgetSupported
    }

    /** Asks the launcher to pin the stop-me widget, or shows a toast where that isn't supported. */
    fun callWidgetPicker() {
        if (isAutoWidgetAddSupported()) {
            AppWidgetManager.getInstance(appCtx).requestPinAppWidget(
                ComponentName(appCtx, StopMeWidget::class.java), null, null
            )
        } else {
            Toast.makeText(appCtx, R.string.widget_auto_add_not_support_message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * End millis of a stop-me row's session that runs now, or 0. Times are seconds of the day and
     * the duration is in minutes. An instant session carries the midnight of its start day in
     * startTimeDayMills; a schedule runs on the days whose digits (1 = Monday ... 7 = Sunday) are
     * packed into days.
     */
    private fun sessionEndMillis(item: StopMeDurationItemModel, now: DateTime): Long {
        val durationSeconds = item.duration * 60
        if (durationSeconds <= 0L) return 0L
        if (item.startTimeDayMills != 0L) {
            var end = item.startTimeDayMills + item.endTime * 1000
            if (item.endTime < durationSeconds) end += 24 * 60 * 60 * 1000L
            val start = end - durationSeconds * 1000
            return if (now.millis in start until end) end else 0L
        }
        val days = item.days.toString()
        // today, or yesterday for a schedule that runs past midnight
        for (dayOffset in 0..1) {
            val day = now.minusDays(dayOffset).withTimeAtStartOfDay()
            if (!days.contains(day.dayOfWeek.toString())) continue
            val start = day.plusSeconds(item.startTime.toInt()).millis
            val end = start + durationSeconds * 1000
            if (now.millis in start until end) return end
        }
        return 0L
    }

    /** (end millis, key) of the running stop-me session; first == 0 when none runs. */
    suspend fun getActiveStopMeSession(): Pair<Long, String> {
        val now = DateTime.now()
        StopMeDurationListValues.getAllData().forEach { item ->
            val end = sessionEndMillis(item, now)
            if (end != 0L) return Pair(end, item.key)
        }
        return Pair(0L, "")
    }

    /** (button text, active session key): "stop me" when idle, else the time left. */
    suspend fun getStopMeButtonText(): Pair<String, String> {
        val (end, key) = getActiveStopMeSession()
        return if (end == 0L) {
            Pair(appCtx.getString(R.string.stop_me), "")
        } else {
            Pair(TimeConversionUtils.convertMillsToHMS(end - DateTime.now().millis), key)
        }
    }

    /**
     * Keywords of a picked text file, one per line or comma separated, each in lower case and trimmed as a typed
     * keyword is; spreadsheets are refused.
     */
    suspend fun getKeywordFromFile(uri: Uri): List<String> {
        val type = appCtx.contentResolver.getType(uri) ?: ""
        if (type.contains("excel") || type.contains("spreadsheet")) {
            showExcelNotSupportedToast()
            return emptyList()
        }
        val text = appCtx.contentResolver.openInputStream(uri)?.use {
            it.bufferedReader().readText()
        } ?: return emptyList()
        return text.split('\n', ',').map { it.lowercase().trim() }.filter { it.isNotEmpty() }.distinct()
    }

    /** The folder exported keyword files go to: the shared Downloads folder, where the export card says they are. */
    fun exportDirectory(): File {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    }

    private fun fileManagerIntent(): Intent {
        return Intent(DownloadManager.ACTION_VIEW_DOWNLOADS).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    fun canOpenFileManagerApp(): Pair<Boolean, Intent?> {
        val intent = fileManagerIntent()
        return if (intent.resolveActivity(appCtx.packageManager) != null) Pair(true, intent) else Pair(false, null)
    }

    fun openFileManagerApp(context: Context) {
        canOpenFileManagerApp().second?.let { context.startActivity(it) }
    }

    /** IPv4 dotted quad, e.g. "185.228.168.10". */
    fun isValidDNS(dns: String): Boolean {
        val parts = dns.trim().split(".")
        return parts.size == 4 && parts.all { part ->
            part.isNotEmpty() && part.length <= 3 && part.all { it.isDigit() } && part.toInt() in 0..255
        }
    }

    /** Built-in block words (comma separated) for the device language; English is the base list. */
    fun defaultLanguageWiseBlockKeywords(): String {
        return "porn,xxx,sex,nude,naked,xvideos,xnxx,pornhub,xhamster,redtube,youporn,hentai,nsfw,milf,onlyfans"
    }

    /** Dialer, messages, contacts, launcher, keyboard and this app: never filtered or blocked. */
    fun defaultWhiteListApps(): List<String> {
        return listOf(
            "com.android.dialer",
            "com.google.android.dialer",
            "com.android.phone",
            "com.android.contacts",
            "com.google.android.contacts",
            "com.android.mms",
            "com.google.android.apps.messaging",
            "com.android.deskclock",
            "com.google.android.deskclock",
            DeviceAppDataUtil.getCurrentLauncher(),
            appCtx.packageName
        ).plus(DeviceAppDataUtil.getKeyboardPackageName()).filter { it.isNotEmpty() }.distinct()
    }

    private fun builtInApps(list: SelectedAppListIdentifier, apps: List<Pair<String, String>>): List<DisplayAppsItemModel> {
        return apps.map { (packageName, appName) ->
            DisplayAppsItemModel(
                list.value + "|" + packageName,
                packageName,
                appName,
                DeviceAppDataUtil.getAppIconByPackageName(packageName),
                ""
            )
        }
    }

    /** Browsers the blocker reads URLs from; also the default content of that list. */
    fun supportedBrowserAndApps(): List<DisplayAppsItemModel> {
        return builtInApps(
            SelectedAppListIdentifier.SUPPORTED_BROWSER_APPS, listOf(
                "com.android.chrome" to "Chrome",
                "org.mozilla.firefox" to "Firefox",
                "com.opera.browser" to "Opera",
                "com.opera.mini.native" to "Opera Mini",
                "com.microsoft.emmx" to "Edge",
                "com.brave.browser" to "Brave",
                "com.sec.android.app.sbrowser" to "Samsung Internet",
                "com.UCMobile.intl" to "UC Browser",
                "com.duckduckgo.mobile.android" to "DuckDuckGo",
                "com.mi.globalbrowser" to "Mi Browser"
            )
        )
    }

    /** Social apps the blocker reads content from; also the default content of that list. */
    fun supportedSocialMediaApps(): List<DisplayAppsItemModel> {
        return builtInApps(
            SelectedAppListIdentifier.SUPPORTED_SOCIAL_MEDIA_APPS, listOf(
                "com.instagram.android" to "Instagram",
                "com.google.android.youtube" to "YouTube",
                "com.facebook.katana" to "Facebook",
                "com.twitter.android" to "X",
                "com.reddit.frontpage" to "Reddit",
                "com.snapchat.android" to "Snapchat",
                "com.zhiliaoapp.musically" to "TikTok",
                "org.telegram.messenger" to "Telegram",
                "com.whatsapp" to "WhatsApp"
            )
        )
    }

    /** Opens url in the given browser package, or in any browser when that package can't. */
    fun loadUrl(context: Context, packageName: String, url: String) {
        val uri = Uri.parse(if (url.startsWith("http")) url else "https://$url")
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(Intent(intent).setPackage(packageName))
        } catch (e: Exception) {
            runCatching { context.startActivity(intent) }
        }
    }

    /** Refreshes the accessibility service's cached settings off the caller's thread. */
    fun updateAccessibilityBlockingValues(scope: CoroutineScope) {
        scope.launch(Dispatchers.IO) {
            updateAccessibilityBlockingValuesSuspend()
        }
    }
}
