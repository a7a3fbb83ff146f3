/*
 * Shows a full-screen accessibility overlay over blocked content and removes it again. blockWindow
 * inflates the page layout and binds its views into the object's shared fields. It then starts the
 * page's initializers and a repeating close-check timer, and finally adds the view to the window
 * manager. Most initializers are launched on GlobalScope with Dispatchers.IO, so they can finish
 * after the window is already on screen. isPageShow blocks a second overlay and is cleared only by
 * removeBlockWindow.
 */
package com.selritro.nopox.features.blockerPage.utils

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.graphics.PixelFormat
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.selritro.nopox.R
import com.selritro.nopox.commons.utils.adDisplayUtils.GoogleAdMobUtil
import com.selritro.nopox.commons.utils.amplitudeUtils.AmplitudeEventsUtil
import com.selritro.nopox.database.blockScreensCount.BlockScreenCountValues
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import com.willy.ratingbar.RotationRatingBar

import java.util.Timer

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.joda.time.DateTime

import timber.log.Timber

@Suppress("DEPRECATION")
object PornBlockPage {
    private const val TAG = "PornBlockPage"
    /**
     * Root of the overlay, created by initBlockWindowManager; every view field below is looked up
     * inside it.
     */
    private var blockWindowView: View? = null
    /**
     * Set to true only after addView returns. If any step before that throws, it stays false, so
     * the next blockWindow call tries again.
     */
    var isPageShow = false
    private var wm: WindowManager? = null
    private var lp: WindowManager.LayoutParams? = null
    /**
     * Cancelled and set to null by resetAndStopCountDownTimerPremiumExp each time the overlay is
     * removed.
     */
    private var countDownTimerPremiumExp: CountDownTimer? = null
    private var txtWhy: TextView? = null
    private var txtWhyContainer: TextView? = null
    internal var txtClose: TextView? = null
    internal var txtCloseContainer: FrameLayout? = null
    internal var txtPageMessage: TextView? = null
    internal var llRatingContainer: LinearLayout? = null
    internal var txtRatingMessage: TextView? = null
    internal var ratingBar: RotationRatingBar? = null
    internal var flAdView: FrameLayout? = null
    internal var imgMotivation: ImageView? = null
    internal var imgPuBanner: ImageView? = null
    /**
     * Jobs launched here are not tied to the overlay's lifetime and keep running after
     * removeBlockWindow.
     */
    internal val coroutineScope: CoroutineScope = GlobalScope
    /**
     * Never reset in this object, so banner clicks add up across every overlay shown while the
     * process lives.
     */
    internal var adClickCount = 0

    fun blockWindow(
        context: AccessibilityService,
        customText: String,
        isRedirectUrl: Boolean = false,
        openAppPackageName: String = "",
        openIdentifier: Int
    ) {
        // Ignores repeat calls while an overlay is already on screen.
        if (isPageShow) {
            return
        }
        // Order matters: the window manager step creates blockWindowView, initView reads views out
        // of it, and every later initializer uses those view fields. addView comes last.
        try {
            initBlockWindowManager(context)
            initView()
            initPuPromotionBanner()
            initBannerAd(context)
            initPageMotivationImage()
            initPageMessage(context)
            initRating(context, customText)
            initCloseButton(context, customText)
            initCloseButtonBackPageAction(context, isRedirectUrl, openAppPackageName)
            initReason(context, customText)
            wm?.addView(blockWindowView, lp)
            isPageShow = true
        } catch (e: Exception) {
            Timber.d("==>>${e}")

        }
    }

    private fun initBannerAd(context: AccessibilityService) {
        // Reads both stored values off the main thread, then switches to Main because views may
        // only be touched there.
        coroutineScope.launch(Dispatchers.IO) {
            val isPremiumInactive = SwitchStatusValues.getIsPremiumActiveNumber() == 0L
            val isEligibleForBannerAdNumber = SwitchStatusValues.getIsEligibleForBannerAdNumber()
            withContext(Dispatchers.Main) {
                // The banner is shown only to non-premium users once the click cool-down has passed
                if (isPremiumInactive && isEligibleForBannerAdNumber < DateTime.now().millis) {
                    val adView = AdView(context)
                    adView.setAdSize(AdSize.BANNER)
                    adView.adUnitId = GoogleAdMobUtil.blockWindowBannerADId
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    flAdView?.addView(adView, params)
                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                    adView.adListener = object : AdListener() {
                        override fun onAdClicked() {
                            super.onAdClicked()
                            // Counts clicks on any banner shown since process start, because the
                            // counter lives in this object.
                            adClickCount += 1
                            // After three clicks the banner is hidden for an hour
                            if (adClickCount >= 3) {
                                flAdView?.visibility = View.GONE
                                // Persists the one-hour cool-down on IO. Only the banner container
                                // is hidden right away.
                                coroutineScope.launch(Dispatchers.IO) {
                                    SwitchStatusValues.setIsEligibleForBannerAdStatus(
                                        DateTime.now().plusHours(1).millis
                                    )
                                }
                            }
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            super.onAdFailedToLoad(adError)
                            // Reloads with the same request after every failed load.
                            adView.loadAd(adRequest)
                        }
                    }
                } else {
                    flAdView?.visibility = View.GONE
                }
            }
        }
    }


    private fun initBlockWindowManager(context: Context) {
        wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        lp = WindowManager.LayoutParams().apply {
            // This window type is allowed only from an accessibility service context, which is why
            // blockWindow takes an AccessibilityService.
            type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
        }
        lp?.gravity = Gravity.TOP
        lp?.format = PixelFormat.TRANSLUCENT
        // NOT_FOCUSABLE keeps key input away from the overlay. NOT_TOUCH_MODAL passes outside
        // touches through, but with MATCH_PARENT size the overlay covers the whole screen.
        lp?.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        lp?.windowAnimations = android.R.style.Animation_Dialog
        val frameLayout = FrameLayout(context)
        val layoutInflater = LayoutInflater.from(context)

        // inflate attaches the layout to frameLayout and returns that FrameLayout, so
        // blockWindowView is the wrapper around the layout.
        blockWindowView = layoutInflater.inflate(R.layout.page_porn_block, frameLayout)
    }


    private fun initCloseButton(context: AccessibilityService, customText: String) {
        coroutineScope.launch(Dispatchers.IO) {
            // Fully qualified so that it calls the package-level function of the same name, not
            // this private member, which would recurse.
            com.selritro.nopox.features.blockerPage.utils.initCloseButton(context, customText)
        }
    }


    @Suppress("UNNECESSARY_NOT_NULL_ASSERTION")
    private fun initCloseButtonBackPageAction(
        context: AccessibilityService,
        isRedirectUrl: Boolean,
        openAppPackageName: String
    ) {
        // A mutable int shared with the task, so a count can carry over between timer runs.
        val count = Ref.IntRef()
        val timerClose = Timer("pageClose", false)
        // The task first runs immediately and then every 500 ms on the non-daemon "pageClose"
        // timer thread.
        timerClose.scheduleAtFixedRate(
            BackPageActionTask(
                count,
                isRedirectUrl,
                context,
                openAppPackageName
            ), 0, 500
        )
    }

    private fun initPageMessage(context: AccessibilityService) {
        coroutineScope.launch(Dispatchers.IO) {
            showPageMessage(context)
        }
    }

    private fun initPageMotivationImage() {
        coroutineScope.launch(Dispatchers.IO) {
            showMotivationImage()
        }
    }

    private fun initPuPromotionBanner() {
        coroutineScope.launch(Dispatchers.IO) {
            showPuPromotionBanner()
        }
    }

    private fun initRating(context: AccessibilityService, customText: String) {
        coroutineScope.launch(Dispatchers.IO) {
            initRatingCoroutine(customText, context)
        }
    }

    private fun initReason(context: AccessibilityService, message: String) {
        // The reason starts out collapsed. The "inActive" tag sends the first tap to the expand
        // branch.
        txtWhyContainer?.text = message
        txtWhy?.tag = "inActive"
        txtWhy?.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.sub_title_text_color
            )
        )
        txtWhy?.setOnClickListener {
            // Toggles between "active" and "isActive". For example: the first tap turns "inActive"
            // into "active" (shown), the second gives "isActive" (hidden), and the third gives
            // "active" again.
            when (txtWhy?.tag) {
                "active" -> {
                    txtWhy?.tag = "isActive"
                }
                else -> {
                    txtWhy?.tag = "active"
                }
            }

            if (txtWhy?.tag == "active") {
                txtWhyContainer?.visibility = View.VISIBLE
                txtWhy?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.accent_color
                    )
                )
            } else {
                txtWhyContainer?.visibility = View.GONE
                txtWhy?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.sub_title_text_color
                    )
                )
            }
            // Logged on every tap, whether it expands or collapses.
            AmplitudeEventsUtil.amplitudeEventBlockWindowPage("why")
        }
    }

    private fun initView() {
        // Each field becomes null if its id is missing from page_porn_block. Later calls use ?.
        // and silently skip null fields.
        txtClose = blockWindowView?.findViewById(R.id.txtClose)
        txtCloseContainer = blockWindowView?.findViewById(R.id.txtCloseContainer)
        txtPageMessage = blockWindowView?.findViewById(R.id.txtPageMessage)
        txtWhy = blockWindowView?.findViewById(R.id.txtWhy)
        txtWhyContainer = blockWindowView?.findViewById(R.id.txtWhyContainer)
        llRatingContainer = blockWindowView?.findViewById(R.id.llRatingContainer)
        txtRatingMessage = blockWindowView?.findViewById(R.id.txtRatingMessage)
        ratingBar = blockWindowView?.findViewById(R.id.ratingBar)
        flAdView = blockWindowView?.findViewById(R.id.adViewContainer)
        imgPuBanner = blockWindowView?.findViewById(R.id.imgPuBanner)
        imgMotivation = blockWindowView?.findViewById(R.id.imgMotivation)
    }


    internal fun removeBlockWindow() {
        // Does nothing when the view was never created or is not attached. In that case isPageShow
        // keeps its current value.
        if (blockWindowView != null) {
            try {
                if (blockWindowView?.isAttachedToWindow == true) {
                    // The premium countdown is stopped before the view is detached, so it won't
                    // fire into a removed page.
                    resetAndStopCountDownTimerPremiumExp()
                    wm?.removeView(blockWindowView)
                    isPageShow = false
                }
            } catch (e: Exception) {
                Timber.d("==>>${e}")
            }

        }
    }


    private fun resetAndStopCountDownTimerPremiumExp() {
        if (countDownTimerPremiumExp != null) {
            countDownTimerPremiumExp?.cancel()
            countDownTimerPremiumExp = null
        }
    }

    /**
     * Writes first, then reads, so the count returned is read only after the write has finished.
     * Because it suspends, it must be called from a coroutine.
     */
    suspend fun storeAndGetBlockCount(customText: String): Int {
        BlockScreenCountValues.setBlockScreenCount(customText)
        return BlockScreenCountValues.getCount()
    }

}
