/*
 * Runs a VPN service that builds a tun interface only to route DNS through the chosen servers. A
 * start action picks the DNS pair, goes foreground with a notification, and establishes the
 * interface, excluding whitelisted apps. A STOP or empty action, or an unbind, detaches from
 * foreground and clears the notification. IS_RUNNING is a process-wide flag that other code can
 * read, and all of this work runs on a single IO coroutine scope.
 */
package com.selritro.nopox.features.blockerPage.service

import android.app.PendingIntent
import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.os.IBinder
import android.os.ParcelFileDescriptor

import com.selritro.nopox.commons.utils.notificationUtils.NotificationDisplayUtils
import com.selritro.nopox.features.blockerPage.utils.VpnServiceUtils
import com.selritro.nopox.features.mainActivityPage.MainActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob

import splitties.init.appCtx
import splitties.intents.toPendingActivity

import timber.log.Timber

class MyVpnService : VpnService() {

    /**
     * A SupervisorJob keeps one failed launch from cancelling the scope's other coroutines.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    /**
     * Closed at the top of each onStartCommand, so a repeated start replaces the interface instead
     * of stacking a second one.
     */
    private var vpnInterface: ParcelFileDescriptor? = null

    object ServiceAction {
        const val START = "start"
        const val STOP = "stop"

        /**
         * Set true only after startForeground and establish return without throwing. Set false on
         * destroy or stop.
         */
        var IS_RUNNING = false
    }

    override fun onDestroy() {
        Timber.d("onDestroy==>>")
        super.onDestroy()
        ServiceAction.IS_RUNNING = false
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Timber.d("onUnbind==>>")
        stopPreparedService()
        return super.onUnbind(intent)
    }

    private fun stopPreparedService() {
        Timber.d("stopPreparedService==>>")
        // runCatching swallows any failure here, so IS_RUNNING is still reset afterwards.
        scope.launch(Dispatchers.IO) {
            runCatching {
                // STOP_FOREGROUND_DETACH leaves the notification posted, which is why it is
                // cleared explicitly below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    stopForeground(STOP_FOREGROUND_DETACH)
                } else {
                    stopService(Intent(appCtx, MyVpnService::class.java))
                }
                NotificationDisplayUtils.clearNotifications(VpnServiceUtils.vpnNotificationId())
                // Clears the notification a second time, 3 ms after the first.
                delay(3L)
                NotificationDisplayUtils.clearNotifications(VpnServiceUtils.vpnNotificationId())
            }
            ServiceAction.IS_RUNNING = false
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing action becomes "", which the branch below treats as a stop.
        val actionIntent = intent?.action ?: ""

        runCatching {
            vpnInterface?.close()
        }

        // Any non-empty action other than STOP starts the VPN, not just START.
        if (actionIntent.isNotEmpty() && actionIntent != ServiceAction.STOP) {
            scope.launch {
                var dnsPair = VpnServiceUtils.getDNSIds()
                // If either configured DNS value is empty, both fall back to the normal pair.
                if (dnsPair.first.isEmpty() || dnsPair.second.isEmpty())
                    dnsPair = VpnServiceUtils.getNormalDnsIds()

                // Any exception from startForeground, the builder, or establish is only logged,
                // and IS_RUNNING keeps its previous value.
                try {
                    val notifications = NotificationDisplayUtils.vpnNotification()
                    startForeground(VpnServiceUtils.vpnNotificationId(), notifications)

                    initVpnThread(dnsPair.first, dnsPair.second, VpnServiceUtils.vpnWhiteListApps())

                    ServiceAction.IS_RUNNING = true
                } catch (e: Exception) {
                    Timber.d("==>>$e")
                }
            }
        } else
            stopPreparedService()
        return START_STICKY
    }

    private fun initVpnThread(
        dnsString1: String,
        dnsString2: String,
        vpnWhiteListApps: List<String>
    ) {
        Timber.d("==>>$dnsString1==$dnsString2")
        val builder = Builder()
        builder.setSession("NopoX")
        builder.setMtu(1500)
        builder.addAddress("10.0.2.15", 24)
        builder.addAddress("10.0.2.16", 24)
        builder.addAddress("10.0.2.17", 24)
        builder.addAddress("10.0.2.18", 24)
        // addDnsServer throws IllegalArgumentException for a string that isn't a numeric address,
        // and the caller's catch handles it.
        builder.addDnsServer(dnsString1)
        builder.addDnsServer(dnsString2)

        // Lets apps opt out of this VPN for their own sockets.
        builder.allowBypass()

        // An unknown package name makes addDisallowedApplication throw, which aborts the whole
        // start.
        vpnWhiteListApps.forEach {
            builder.addDisallowedApplication(it)
        }

        val configureIntent = Intent(this, MainActivity::class.java)
        // Tapping configure in the system VPN settings opens MainActivity in a fresh task.
        configureIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        // establish() returns null when the app lacks VPN consent.
        vpnInterface = builder.setConfigureIntent(
            configureIntent.toPendingActivity(
                2031713655,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        ).establish()
    }
}
