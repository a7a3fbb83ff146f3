/*
 * Opens the premium screen on the main dispatcher when the premium number is 0 and the stored
 * block count is even.
 */
package com.selritro.nopox.features.blockerPage.utils

import com.selritro.nopox.database.blockScreensCount.BlockScreenCountValues
import com.selritro.nopox.database.switchStatus.SwitchStatusValues
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun showPremiumOnEvenBlockCount() {
    if (SwitchStatusValues.getIsPremiumActiveNumber() == 0L) {
        val count = BlockScreenCountValues.getCount()
        // Counts 0, 2 and 4 pass; 1 and 3 skip.
        if (count % 2 == 0) {
            withContext(Dispatchers.Main) {
                openPremiumFromClose()
            }
        }
    }
}
