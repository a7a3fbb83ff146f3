package com.selritro.nopox.features.ratingPage.inAppReview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import com.selritro.nopox.features.ratingPage.utils.RatingPageUtils

/**
 * A see-through host for Play's in-app review, opened after a 4 or 5 star rating. Where Play can't
 * show it, nothing appears and the Play Store page opened before it stays the way to rate.
 */
class InAppReviewActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RatingPageUtils.inAppReview(this)
    }

    /**
     * The window covers the screen unseen, so a tap on it closes it.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) finish()
        return true
    }
}
