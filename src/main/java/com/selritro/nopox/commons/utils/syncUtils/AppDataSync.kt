package com.selritro.nopox.commons.utils.syncUtils

import com.selritro.nopox.commons.utils.firebaseUtils.FirebaseInstanceUtil
import com.selritro.nopox.features.profilePage.utils.ProfilePageUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

object AppDataSync {

    /**
     * Backs the local data up to the signed-in account, as after a login; nothing is sent while
     * nobody is signed in. A failed upload is left for the next sync.
     */
    fun launchSync(scope: CoroutineScope) {
        scope.launch(Dispatchers.IO) {
            if (FirebaseInstanceUtil.firebaseUser() != null) {
                try {
                    ProfilePageUtils.backupDataAfterLogin()
                } catch (e: Exception) {
                    Timber.d(e)
                }
            }
        }
    }
}
