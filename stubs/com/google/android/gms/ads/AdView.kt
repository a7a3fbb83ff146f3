// Stand-in for Google Mobile Ads' banner (AdView, AdSize, AdRequest, AdListener, LoadAdError of
// com.google.android.gms:play-services-ads, whose public API is not served here; no ad server is here either):
// a plain empty view whose every load fails, a second later on the main thread (a network round trip), as "no fill".
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null

    var adSize: AdSize? = null
        @JvmName("assignAdSize") set

    fun setAdSize(adSize: AdSize) {
        this.adSize = adSize
    }

    fun loadAd(adRequest: AdRequest) {
        Handler(Looper.getMainLooper()).postDelayed({ adListener?.onAdFailedToLoad(LoadAdError.noFill()) }, 1000)
    }

    /** A destroyed view reports no more loads. */
    fun destroy() {
        adListener = null
    }
}

class AdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}

abstract class AdListener {
    open fun onAdClicked() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
    open fun onAdLoaded() {}
}

class LoadAdError internal constructor(val code: Int, val message: String, val domain: String) {
    override fun toString(): String = "LoadAdError(code=$code, message=$message, domain=$domain)"

    internal companion object {
        private const val ERROR_CODE_NO_FILL = 3

        fun noFill() = LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads")
    }
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
}
