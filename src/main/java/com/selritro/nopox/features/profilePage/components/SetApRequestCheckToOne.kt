/*
 * Function object that sets the shared ApRequest check state to 1.
 */
package com.selritro.nopox.features.profilePage.components

import androidx.compose.runtime.MutableState

class SetApRequestCheckToOne(val isNeedToCheckApRequest:MutableState<Int>) : () -> Unit {
    override fun invoke() {
        isNeedToCheckApRequest.value = 1
    }
}
