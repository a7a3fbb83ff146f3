/*
 * File-private no-argument callback whose invocation does nothing at all.
 */
package com.selritro.nopox.features.blockerPage.components

private object PartnerRequestHistoryPageContentEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
