package com.selritro.nopox.features.transparentPage.utils

import android.content.Intent
import com.selritro.nopox.features.premiumPage.identifiers.PremiumFeatureIdentifiers
import com.selritro.nopox.features.transparentPage.TransparentPageActivity
import com.selritro.nopox.features.transparentPage.identifiers.TransparentPageOpenIdentifiers
import splitties.bundle.putExtras
import splitties.init.appCtx

object TransparentPageUtils {

    /**
     * The intent of the transparent page showing the given page; the feature is the premium page's opening
     * one. It is started from outside an activity (a notification), hence NEW_TASK.
     */
    fun transParentActivity(
        identifier: TransparentPageOpenIdentifiers,
        premiumFeatureIdentifiers: PremiumFeatureIdentifiers = PremiumFeatureIdentifiers.PREVENT_UNINSTALL
    ): Intent {
        return Intent(appCtx, TransparentPageActivity::class.java).apply {
            putExtras(TransparentPageActivity.ExtrasSpec) {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                mOpenIdentifier = identifier.value
                mPremiumFeatureIdentifier = premiumFeatureIdentifiers.value
            }
        }
    }
}
