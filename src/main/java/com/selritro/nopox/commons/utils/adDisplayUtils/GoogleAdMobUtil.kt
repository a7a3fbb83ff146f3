/*
 * Loads and shows AdMob interstitial and rewarded ads and hands out banner unit IDs, keeping all
 * ad state in one shared object. Each of the three interstitial slots (App, Keyword, Switch) has
 * its own ad field and retry counter. A load call stores the ad on success and retries on failure
 * up to a limit. The matching show call takes the stored ad, clears the field, and on dismissal
 * runs the caller's callback and then starts loading the next ad for that slot. The rewarded ad is
 * loaded only by explicit loadRewardedAd calls, and initGoogleAdMob is reached from
 * GoogleAdMobConsentFormUtil once consent is settled.
 */
package com.selritro.nopox.commons.utils.adDisplayUtils

import android.app.Activity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.selritro.nopox.R

import splitties.toast.toast

import timber.log.Timber

/**
 * As a Kotlin object its fields live for the whole process, so every activity shares the same
 * loaded ads and retry counters.
 */
object GoogleAdMobUtil {
    private const val BANNER_AD_UNIT_ID_DEBUG = "ca-app-pub-3940256099942544/6300978111" //Debug

    /**
     * Read by callers only through mainActivityBannerADId and blockWindowBannerADId below.
     */
    private const val BANNER_AD_UNIT_ID_MAIN_ACTIVITY =
        "ca-app-pub-0000000000000000/0000000001"
    private const val BANNER_AD_UNIT_ID_BW =
        "ca-app-pub-0000000000000000/0000000002"
    private const val INTERSTITIAL_AD_UNIT_ID_DEBUG =
        "ca-app-pub-3940256099942544/1033173712" //Debug For All
    private const val INTERSTITIAL_AD_UNIT_ID_APP =
        "ca-app-pub-0000000000000000/0000000003" //For App Usage
    private const val INTERSTITIAL_AD_UNIT_ID_KEYWORD =
        "ca-app-pub-0000000000000000/0000000004"
    private const val INTERSTITIAL_AD_UNIT_ID_SWITCH =
        "ca-app-pub-0000000000000000/0000000005"
    private const val REWARDED_AD_UNIT_ID_DEBUG =
        "ca-app-pub-3940256099942544/5224354917" //Debug REWARDED AD UNIT
    private const val REWARDED_AD_UNIT_ID =
        "ca-app-pub-0000000000000000/0000000006"


    /**
     * Null until the first successful load, and the show functions do nothing while it is null. A
     * shown ad is cleared, and the next load replaces it.
     */
    private var mInterstitialAdApp: InterstitialAd? = null  //For App ADs
    /**
     * Follows the same null, clear and replace rule as mInterstitialAdApp.
     */
    private var mInterstitialAdKeyword: InterstitialAd? = null  //For keyword ADs
    private var mInterstitialAdSwitch: InterstitialAd? = null  //For Switch Setting ADs
    /**
     * Counts failed loads since the last success for each slot; onAdLoaded sets it back to 0, and
     * nothing else resets it.
     */
    private var adRetryCountInterstitialApp = 0  //For App ADs
    private var adRetryCountInterstitialKeyword = 0 //keyword ADs
    private var adRetryCountInterstitialSwitch = 0 //Switch Setting ADs
    private var rewardedAd: RewardedAd? = null


    val mainActivityBannerADId: String
        get() = BANNER_AD_UNIT_ID_MAIN_ACTIVITY
    val blockWindowBannerADId: String
        get() = BANNER_AD_UNIT_ID_BW


    //Initialize AdMob
    fun initGoogleAdMob(activity: Activity){
        // The completion listener is empty, so nothing here waits for or reacts to the end of
        // initialization.
        MobileAds.initialize(activity) {}
    }

    //Interstitial Load
    fun loadInterstitialAdApp(activity: Activity) {

        InterstitialAd.load(
            activity,
            INTERSTITIAL_AD_UNIT_ID_APP,
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Timber.d("onAdFailedToLoad==>>$adError")
                    // The counter is checked before it is incremented, so failures seen at counts
                    // 0 through 9 each trigger a reload, and the failure at count 10 stops the
                    // chain: one first attempt plus 10 retries, 11 loads in all. The counter then
                    // sits at 11, so a later failed call to this function makes no retry until
                    // some load succeeds.
                    if (adRetryCountInterstitialApp < 10) {
                        loadInterstitialAdApp(activity)
                    }
                    adRetryCountInterstitialApp++
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAdApp = interstitialAd
                    // A success clears the failure count, so the next failure chain again gets the
                    // full 10 retries.
                    adRetryCountInterstitialApp = 0
                }
            })
    }

    //Interstitial Load
    fun loadInterstitialAdKeyword(activity: Activity) {

        InterstitialAd.load(
            activity,
            INTERSTITIAL_AD_UNIT_ID_KEYWORD,
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Timber.d("onAdFailedToLoad==>>$adError")
                    // Same retry limit and counting as the App slot, tracked by its own counter.
                    if (adRetryCountInterstitialKeyword < 10) {
                        loadInterstitialAdKeyword(activity)
                    }
                    adRetryCountInterstitialKeyword++
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAdKeyword = interstitialAd
                    adRetryCountInterstitialKeyword = 0
                }
            })
    }

    //Interstitial Load
    fun loadInterstitialAdSwitch(activity: Activity) {

        InterstitialAd.load(
            activity,
            INTERSTITIAL_AD_UNIT_ID_SWITCH,
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Timber.d("onAdFailedToLoad==>>$adError")
                    // Same retry limit and counting as the App slot, tracked by its own counter.
                    if (adRetryCountInterstitialSwitch < 10) {
                        loadInterstitialAdSwitch(activity)
                    }
                    adRetryCountInterstitialSwitch++
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAdSwitch = interstitialAd
                    adRetryCountInterstitialSwitch = 0
                }
            })
    }

    //Rewarded AD Load
    fun loadRewardedAd(activity: Activity, isSuccess: () -> Unit) {
        // Unlike the interstitial loaders, a failure here does not retry; it only clears any ad
        // that was held before.
        RewardedAd.load(
            activity,
            REWARDED_AD_UNIT_ID,
            AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Timber.d("onAdFailedToLoad==>>$adError")
                    rewardedAd = null
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    Timber.d("onAdLoaded==>>")
                    rewardedAd = ad
                    // isSuccess runs only after a successful load and is never called on failure,
                    // so a caller waiting on it gets no signal when loading fails.
                    isSuccess()
                }

            })
    }

    //Check If rewardedAd LoadNow
    fun isRewardedAdLoaded(): Boolean {
        // Turns false once the ad is shown, since showRewardedAd clears rewardedAd.
        return rewardedAd != null
    }


    //Show Interstitial Ads
    fun showInterstitialAdApp(activity: Activity,onAdDismiss:()->Unit) {
        // With no ad loaded, nothing is shown and onAdDismiss is never called.
        val ad = mInterstitialAdApp ?: return
        // The field is cleared before showing, so a second call made while this ad is on screen
        // finds null and returns instead of showing the same ad again.
        mInterstitialAdApp = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Timber.d("==>>Ad dismissed fullscreen content.")
                // The caller's callback runs before the reload starts, so the slot stays empty
                // until the new load succeeds.
                onAdDismiss()
                loadInterstitialAdApp(activity)
            }
        }
        ad.show(activity)

    }

    //Show Interstitial Ads
    fun showInterstitialAdKeyword(activity: Activity,onAdDismiss:()->Unit) {

        // With no Keyword ad loaded, the function returns without showing anything or calling
        // onAdDismiss.
        val ad = mInterstitialAdKeyword ?: return
        mInterstitialAdKeyword = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Timber.d("==>>Ad dismissed fullscreen content.")
                onAdDismiss()
                loadInterstitialAdKeyword(activity)

            }
        }
        ad.show(activity)

    }

    //Show Interstitial Ads
    fun showInterstitialAdSwitch(activity: Activity,onAdDismiss:()->Unit) {

        // With no Switch ad loaded, the function returns without showing anything or calling
        // onAdDismiss.
        val ad = mInterstitialAdSwitch ?: return
        mInterstitialAdSwitch = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Timber.d("==>>Ad dismissed fullscreen content.")
                onAdDismiss()
                loadInterstitialAdSwitch(activity)

            }
        }
        ad.show(activity)

    }

    //Show Rewarded Ads
    fun showRewardedAd(activity: Activity, isSuccess: () -> Unit) {
        if (rewardedAd != null) {
            // isSuccess is passed as the reward listener, so it runs when the user earns the
            // reward, not when the ad closes.
            rewardedAd?.show(activity) { isSuccess() }
            // No reload follows, so the caller must call loadRewardedAd again before the next
            // show.
            rewardedAd = null
        } else {
            // Reached when no rewarded ad is held, either because none was loaded yet or because
            // the last one was already shown.
            toast(R.string.something_wrong_try_again)
        }
    }


}
