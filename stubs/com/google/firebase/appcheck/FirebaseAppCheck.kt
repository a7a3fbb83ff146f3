// Stand-in for Firebase App Check (com.google.firebase:firebase-appcheck is not served here, and no Firebase server
// checks anything): it keeps the provider factory the app installs; nothing asks it for a token.
package com.google.firebase.appcheck

import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory

class FirebaseAppCheck private constructor() {
    private var providerFactory: PlayIntegrityAppCheckProviderFactory? = null

    fun installAppCheckProviderFactory(factory: PlayIntegrityAppCheckProviderFactory) {
        providerFactory = factory
    }

    companion object {
        private val instance = FirebaseAppCheck()

        /** Like the real one, it needs the default FirebaseApp to be initialized. */
        @JvmStatic
        fun getInstance(): FirebaseAppCheck = FirebaseApp.getInstance().let { instance }
    }
}
