// Stand-in for SimpleRatingBar's RotationRatingBar (com.github.ome450901:SimpleRatingBar is not served here): a plain
// rating bar (android.widget.RatingBar) that tells its listener the rating the user picks.
package com.willy.ratingbar

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

class RotationRatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RatingBar(context, attrs) {

    fun setOnRatingChangeListener(listener: OnRatingChangeListener) {
        setOnRatingBarChangeListener { _, rating, fromUser -> listener.onRatingChange(this, rating, fromUser) }
    }

    fun interface OnRatingChangeListener {
        fun onRatingChange(ratingBar: RotationRatingBar, rating: Float, fromUser: Boolean)
    }
}
