/*
 * Builds the bottom navigation tabs in a fixed order: NopoX, Streak, Premium when not active, then
 * Profile, so there are three or four tabs.
 */
package com.selritro.nopox.features.mainActivityPage.repository

import java.util.ArrayList

object MainPageDataProvider {

    // The premium tab is only offered while premium is not active.
    fun bottomNavItems(isPremiumActive: Boolean): ArrayList<MainPageScreen> {
        // A new list is made on each call, so callers can change it freely.
        val bottomNavItems = arrayListOf<MainPageScreen>()
        bottomNavItems.add(MainPageScreen.NopoX)
        bottomNavItems.add(MainPageScreen.Streak)
        if (!isPremiumActive) {
            bottomNavItems.add(MainPageScreen.Premium)
        }
        bottomNavItems.add(MainPageScreen.Profile)
        return bottomNavItems
    }

}
