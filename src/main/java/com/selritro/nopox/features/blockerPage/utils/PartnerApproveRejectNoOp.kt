package com.selritro.nopox.features.blockerPage.utils

/** Callback that ignores the result it receives. */
internal object PartnerApproveRejectNoOp : (Boolean) -> Unit {
    /**
     * For callers that must pass a callback but need no follow-up.
     */
    override fun invoke(success: Boolean) = Unit
}
