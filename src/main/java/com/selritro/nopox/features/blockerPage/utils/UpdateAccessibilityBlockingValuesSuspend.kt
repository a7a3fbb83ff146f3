/*
 * A suspending wrapper that passes straight through to
 * MyAccessibilityService.updateAccessibilityVariables and adds no logic.
 */
package com.selritro.nopox.features.blockerPage.utils

import com.selritro.nopox.features.blockerPage.service.MyAccessibilityService

suspend fun updateAccessibilityBlockingValuesSuspend() {

    MyAccessibilityService.updateAccessibilityVariables()

}
