/*
 * Shows the promotion page as an activity whose whole content is the Compose
 * PuPromotionMainPageContent.
 */
package com.selritro.nopox.features.puPromotionPage

import android.os.Bundle
import androidx.activity.compose.setContent
import com.selritro.nopox.core.MyBaseActivity
import com.selritro.nopox.features.puPromotionPage.components.PuPromotionMainPageContent

class PuPromotionActivity : MyBaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A touch outside the window's bounds finishes the activity.
        setFinishOnTouchOutside(true)
        setContent { PuPromotionMainPageContent() }
    }
}
