/*
 * Decides whether the app's own VPN service should be started or stopped, supplies the DNS pair
 * and bypass app list it uses, and sends the start or stop intent.
 * startStopVpnServiceWithConditions reads the stored switch state, checks VPN permission and
 * whether this service is running, and calls vpnServiceAction with "start" or "stop". getDNSIds
 * reads a comma-separated pair from stored switch data and falls back to the normal pair for each
 * entry it lacks.
 */
package com.selritro.nopox.features.blockerPage.utils

import android.content.Context
import android.content.Intent
import android.net.NetworkCapabilities
import android.net.VpnService
import android.os.Build
import androidx.core.content.ContextCompat
import com.selritro.nopox.database.selectedApps.SelectedAppsListValues
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.selritro.nopox.features.blockerPage.identifiers.VpnConnectionTypeIdentifiers
import com.selritro.nopox.features.blockerPage.service.MyVpnService
import splitties.init.appCtx
import timber.log.Timber

object VpnServiceUtils {

    /**
     * Both must hold, so another app's VPN alone does not count as ours running.
     */
    private fun isMyVPNServiceActive() = isAnyVpnServiceRunning() && MyVpnService.ServiceAction.IS_RUNNING

    /**
     * Returns true unless prepare throws; a pending consent intent still counts as true.
     */
    fun canVPNTurnOn(context: Context): Boolean {
        return try {
            VpnService.prepare(context)
            true
        } catch (e: Exception) {
            false
        }
    }

    suspend fun getDNSIds(): Pair<String, String> {
        val vpnSwitchData = SwitchStatusValues.getVpnSwitchData()
        // For message "a, b" this yields ("a", "b"); a null message or a single part "a" takes the
        // missing entries from getNormalDnsIds, e.g. ("a", normal second).
        val parts = vpnSwitchData?.message
            ?.split(",")
            .orEmpty()
        return Pair(
            parts.firstOrNull()?.trim() ?: getNormalDnsIds().first,
            parts.getOrNull(1)?.trim() ?: getNormalDnsIds().second
        )
    }

    fun getNormalDnsIds(): Pair<String, String> {
        return Pair("185.228.168.10", "185.228.168.11")
    }

    fun getPowerFulDnsIds(): Pair<String, String> {
        return Pair("185.228.168.168", "185.228.168.169")
    }

    fun hasVpnPermission(context: Context): Boolean {
        // prepare returns null only when consent is already granted; canVPNTurnOn runs first so a
        // throwing prepare gives false instead of an exception.
        return canVPNTurnOn(context) && VpnService.prepare(context) == null
    }

    fun isAnyVpnServiceRunning(): Boolean {
        val connectivityManager =
            splitties.systemservices.connectivityManager

        for (network in connectivityManager.allNetworks) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            // Networks whose capabilities are null are skipped; the loop returns on the first VPN
            // transport found.
            if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true) {
                return true
            }
        }
        return false
    }

    suspend fun startStopVpnServiceWithConditions(context: Context, identifiers: Int) {
        // The start and stop conditions differ on vpnSwitchStatus, so at most one action is sent
        // per call, and nothing is sent without VPN permission.
        val vpnSwitchStatus = SwitchStatusValues.getVpnSwitchStatus()

        Timber.d("identifiers==>>$identifiers")
        Timber.d("isMyVPNServiceActive==>>${isMyVPNServiceActive()}")
        Timber.d("vpnSwitchStatus==>>$vpnSwitchStatus")
        Timber.d("hasVpnPermission==>>${hasVpnPermission(context)}")

        // Start VPN only if it's enabled, VPN permission is granted, and it's not already running
        if (vpnSwitchStatus != VpnConnectionTypeIdentifiers.OFF.value
            && hasVpnPermission(context)
            && !isMyVPNServiceActive()
        ) {
            vpnServiceAction(
                "start"
            )
        }

        // Stop VPN only if it's disabled, VPN permission is granted, and it is currently running
        if (vpnSwitchStatus == VpnConnectionTypeIdentifiers.OFF.value
            && hasVpnPermission(context)
            && isMyVPNServiceActive()
        ) {
            vpnServiceAction(
                "stop"
            )
        }
    }


    fun vpnNotificationId(): Int {
        return 1208655025
    }

    fun vpnPermissionIntent(context: Context): Intent? {
        return VpnService.prepare(context)
    }

    fun vpnServiceAction(serviceAction: String) {
        Timber.d("serviceAction==>>$serviceAction")
        val vpnServiceIntent = Intent(appCtx, MyVpnService::class.java)
        vpnServiceIntent.action = serviceAction
        try {
            // From Android O the service is started as a foreground service; any failure to start
            // is logged and not rethrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ContextCompat.startForegroundService(appCtx, vpnServiceIntent)
            else
                appCtx.startService(vpnServiceIntent)
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    suspend fun vpnWhiteListApps(): MutableList<String> {
        // The set drops duplicate package names. Only installed ones are returned: the builder's
        // addDisallowedApplication throws for any other, which would keep the VPN from starting.
        // The returned order is unspecified.
        val whiteListApps = HashSet<String>()
        whiteListApps.addAll(SelectedAppsListValues.getVpnWhitelistApps().map { it.packageName })
        // The fixed entries are added to the user's stored list, but they still pass the
        // installed-app filter below.
        whiteListApps.add("com.android.vending")
        whiteListApps.add(appCtx.packageName)
        whiteListApps.add("com.google.android.gm")
        whiteListApps.addAll(BlockerPageUtils.defaultWhiteListApps())
        whiteListApps.addAll(BlockerPageUtils.settingAppPackageName)
        // getApplicationInfo throws for a package that is not installed; runCatching turns that
        // into a failure so the package is dropped.
        return whiteListApps.filter { runCatching { appCtx.packageManager.getApplicationInfo(it, 0) }.isSuccess }.toMutableList()
    }
}
