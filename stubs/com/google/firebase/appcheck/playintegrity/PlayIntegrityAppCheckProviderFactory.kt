// Stand-in for App Check's Play Integrity provider factory (com.google.firebase:firebase-appcheck-playintegrity is
// not served here; the Play Integrity service is not here either): a plain factory object.
package com.google.firebase.appcheck.playintegrity

class PlayIntegrityAppCheckProviderFactory private constructor() {
    companion object {
        private val instance = PlayIntegrityAppCheckProviderFactory()

        @JvmStatic
        fun getInstance(): PlayIntegrityAppCheckProviderFactory = instance
    }
}
