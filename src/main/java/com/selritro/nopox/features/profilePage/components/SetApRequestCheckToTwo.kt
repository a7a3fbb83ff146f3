package com.selritro.nopox.features.profilePage.components

import androidx.compose.runtime.MutableState

/**
 * Function object that sets the shared ApRequest check state to 2.
 */
class SetApRequestCheckToTwo(val isNeedToCheckApRequest: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        isNeedToCheckApRequest.value = 2
    }
}
