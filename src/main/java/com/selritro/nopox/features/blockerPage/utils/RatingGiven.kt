/*
 * Saves the rating-given flag in stored settings, using 1 as its value.
 */
package com.selritro.nopox.features.blockerPage.utils

import com.selritro.nopox.database.switchStatus.SwitchStatusValues

internal suspend fun markRatingGiven() {
    SwitchStatusValues.setRatingGivenStatus(1L)
}
