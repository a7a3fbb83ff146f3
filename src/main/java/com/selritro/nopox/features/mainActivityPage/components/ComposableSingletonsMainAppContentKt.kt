/*
 * Holds four composable page bodies that each take a visibility flag and emit nothing when it is
 * false. A caller can keep one slot per page while only the visible page draws.
 */
package com.selritro.nopox.features.mainActivityPage.components

import androidx.compose.runtime.Composable
import com.selritro.nopox.features.blockerPage.components.BlockerPageHome
import com.selritro.nopox.features.premiumPage.components.NopoXPremiumScreen
import com.selritro.nopox.features.profilePage.components.ProfilePageContent
import com.selritro.nopox.features.streakPage.components.StreakPageContent

// Page contents shown by the main screen; each one is drawn only while its page is visible.
object `ComposableSingletons$MainAppContentKt` {

    /**
     * When visible turns false, BlockerPageHome leaves the composition, so state it remembers is
     * lost and rebuilt when it shows again.
     */
    internal val lambda_1: @Composable (Boolean) -> Unit = { visible ->
        if (visible) {
            BlockerPageHome()
        }
    }

    internal val lambda_2: @Composable (Boolean) -> Unit = { visible ->
        if (visible) {
            StreakPageContent()
        }
    }

    internal val lambda_3: @Composable (Boolean) -> Unit = { visible ->
        if (visible) {
            ProfilePageContent()
        }
    }

    internal val lambda_4: @Composable (Boolean) -> Unit = { visible ->
        if (visible) {
            NopoXPremiumScreen()
        }
    }
}
