package com.selritro.nopox.commons.utils

import android.content.res.Resources
import android.util.TypedValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

object DisplayUnitConverterCompose {
    /**
     * Screen width in dp, read on first use of the object; NopoXApp sets it again when the
     * configuration (rotation, display) changes.
     */
    var widthDp: Float = Resources.getSystem().displayMetrics.let {
        Dp((it.widthPixels / it.density)).value
    }

    val Number.PX: Float
        get() = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(),
            Resources.getSystem().displayMetrics
        )

    val Double.DP: Dp
        get() = Dp(getDP(this))
    val Float.DP: Dp
        get() = Dp(getDP(this))
    val Int.DP: Dp
        get() = Dp(getDP(this))

    /**
     * Scales by screen width against a 412dp baseline, e.g. 20 on a 360dp-wide screen gives 20 ×
     * 360 / 412 ≈ 17.5.
     */
    fun getDP(dp: Float): Float = dp * (widthDp / 412.0f)

    fun getDP(dp: Int): Float = dp * (widthDp / 412.0f)
    fun getDP(dp: Double): Float = dp.toFloat() * (widthDp / 412.0f)

    fun getSP(sp: Float): Float =
        sp * Dp(widthDp / 412.0f).value

    fun getSP(sp: Int): Float =
        sp * Dp(widthDp / 412.0f).value

    val Float.SP: TextUnit
        get() = getSP(this).sp
    val Int.SP: TextUnit
        get() = getSP(this).sp

    /** Receiver forms of getDP / getSP, as in `6.getDP().dp` and `22.getSP().sp`. */
    @JvmName("getDPOfReceiver")
    fun Int.getDP(): Float = getDP(this)

    @JvmName("getSPOfReceiver")
    fun Int.getSP(): Float = getSP(this)

    /** dp to pixels of this display, like [PX]. */
    fun getPX(dp: Int): Float = dp.PX

    /** The given percentage of the screen width, e.g. 5 on a 412dp-wide screen gives 20.6dp. */
    fun getPercentageSize(percent: Int): Dp = Dp(widthDp * percent / 100f)

    fun getPercentageSizeForPadding(percent: Int): Dp = getPercentageSize(percent)
}
