/*
 * Function object that closes the premium feature page by setting its shared state to false.
 */
package com.selritro.nopox.features.profilePage.components

import androidx.compose.runtime.MutableState

class HidePremiumFeaturePage(val showPremiumFeaturePage:MutableState<Boolean>):() -> Unit {
    override fun invoke() {
        showPremiumFeaturePage.value = false
    }
}
