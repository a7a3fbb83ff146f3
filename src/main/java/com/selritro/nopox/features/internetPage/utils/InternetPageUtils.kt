/*
 * Checks whether the device currently has a connection that claims internet access, and builds the
 * intent that opens the system network settings. Both use only platform services through the app
 * context.
 */
package com.selritro.nopox.features.internetPage.utils

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import splitties.init.appCtx

object InternetPageUtils {

    /** True when the active network reaches the internet. */
    fun isOnline(): Boolean {
        val connectivityManager =
            appCtx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, or no capabilities for it, the answer is false rather than an
        // error.
        val capabilities =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        // Only the internet capability is checked, not validation, so a network that claims
        // internet but cannot reach it still counts as online.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Opens the system's wireless and network settings. */
    fun settingPageIntent(): Intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
}
