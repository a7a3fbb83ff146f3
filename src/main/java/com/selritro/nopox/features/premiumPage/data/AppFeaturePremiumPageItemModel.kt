package com.selritro.nopox.features.premiumPage.data

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.selritro.nopox.R
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers

/**
 * One premium feature as the paywalls show it. The short intro list gives only title, message and icon; the
 * full list also gives the feature's colour and identifier (its page in the feature carousel).
 */
data class AppFeaturePremiumPageItemModel(
    val title: String,
    val message: String,
    @ColorRes val cardBgGradientColor: Int = R.color.accent_color,
    val identifier: PremiumFeatureIdentifiers? = null,
    @DrawableRes val featureIcon: Int,
)
