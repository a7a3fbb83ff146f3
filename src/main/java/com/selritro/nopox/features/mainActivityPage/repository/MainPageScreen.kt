/*
 * Defines the closed set of main page tabs, each a singleton pairing a route string with a label
 * string resource and an icon drawable.
 */
package com.selritro.nopox.features.mainActivityPage.repository

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.selritro.nopox.R

sealed class MainPageScreen constructor(
    val route: String,
    @StringRes val resourceId: Int,
    @DrawableRes val icon: Int
) {
    /**
     * NopoX uses the app name string as its label and the launcher foreground drawable as its
     * icon.
     */
    object NopoX : MainPageScreen(
        route = "NopoX", resourceId = R.string.app_name, icon = R.drawable.ic_launcher_foreground
    )


    object Streak : MainPageScreen(
        route = "Streak", resourceId = R.string.streak, icon = R.drawable.ic_fire
    )

    object Premium : MainPageScreen(
        route = "Premium", resourceId = R.string.nav_premium, icon = R.drawable.ic_nav_crown
    )


    object Profile : MainPageScreen(
        route = "Profile", resourceId = R.string.profile, icon = R.drawable.ic_profile
    )


}
