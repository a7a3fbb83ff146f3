package com.selritro.nopox.features.blockerPage.utils

import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseAuthUtil

/** Callback that signs the user out, whatever the result it receives. */
internal object PartnerApproveRejectSignOut : (Boolean) -> Unit {
    /**
     * Fits where a (Boolean) -> Unit is expected; success is unused.
     */
    override fun invoke(success: Boolean) {
        FirebaseAuthUtil.signOut()
    }
}
