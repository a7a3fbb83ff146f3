/*
 * No-op action, for callers that require a click handler.
 */
package com.selritro.nopox.features.blockerPage.components

object StopMeEmptyAction : () -> Unit {
    override fun invoke() {

    }
}
