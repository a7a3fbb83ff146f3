/*
 * Produces a no-argument callback that asks the main activity view model to show the sign-in page
 * whenever no signed-in user id can be found.
 */
package com.selritro.nopox.features.blockerPage.components

import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.features.mainActivityPage.MainActivityViewModel

internal class ShowSignInIfNoUser(
    private val activityViewModel: MainActivityViewModel,
) : Function0<Unit> {
    override fun invoke() {
        // A missing user and an empty uid both count as signed out; if a user is present, nothing
        // changes.
        if (FirebaseInstanceUtil.firebaseUser()?.uid.isNullOrEmpty()) {
            activityViewModel.setStateShowSignInPage(true)
        }
    }
}
