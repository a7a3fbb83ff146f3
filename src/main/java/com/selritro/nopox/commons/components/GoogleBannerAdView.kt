/*
 * Embeds a Google Mobile Ads banner in Compose through AndroidView, which loads one request when
 * the view is created and destroys the view when it leaves composition. A remembered counter is
 * shared by the listener callbacks: it limits reloads after consecutive load failures, and a
 * successful load resets it. Ad clicks are reported through onAdClick.
 */
package com.selritro.nopox.commons.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/**
 * adUnitId is read only inside the factory, which runs once per view, so passing a new id on
 * recomposition does not reload the banner.
 */
@Composable
fun BannerAdView(
    adUnitId: String,
    onAdClick: () -> Unit
) {
    val adRetryCount = remember { mutableStateOf(0) }
    AndroidView(
        factory = { context ->
            val view = AdView(context)
            view.adSize = AdSize.BANNER
            view.adUnitId = adUnitId
            val request = AdRequest.Builder().build()
            view.loadAd(request)
            view.adListener = object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    onAdClick()
                }

                // While the counter is at 0 through 9 the same request is reloaded, so the first
                // load plus up to 10 retries run; the failure seen at 10 only raises the count to
                // 11, and reloading stops.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    // Retry loading at most 10 times in a row
                    if (adRetryCount.value < 10) {
                        view.loadAd(request)
                    }
                    adRetryCount.value = adRetryCount.value + 1
                }

                // Resetting to 0 gives any later run of failures a fresh set of 10 retries.
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adRetryCount.value = 0
                }
            }
            view
        },
        onRelease = { view ->
            view.destroy()
        }
    )
}
