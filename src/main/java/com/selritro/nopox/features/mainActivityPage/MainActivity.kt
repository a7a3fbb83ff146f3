package com.selritro.nopox.features.mainActivityPage

import android.os.Bundle
import androidx.activity.compose.setContent
import com.selritro.nopox.core.MyBaseActivity
import com.selritro.nopox.features.mainActivityPage.components.MainActivityHome
import com.selritro.nopox.theme.NopoXTheme

/**
 * The launcher activity: the main screen stack, whose view model is scoped to this activity.
 */
class MainActivity : MyBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            NopoXTheme {
                MainActivityHome()
            }
        }
    }
}
