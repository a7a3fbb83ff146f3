package com.selritro.nopox.commons.utils.firebaseUtils

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.tasks.await
import timber.log.Timber

/**
 * The served Firebase Remote Config values the app reads, as flows that emit again after every
 * fetchAndActivate. A key the console never set reads as "".
 */
class FirebaseRemoteConfigUtils {

    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    // Counts activations, so each flow below reads its key again after one.
    private val activationCount = MutableStateFlow(0)

    val allowBackButtonText: Flow<String> = configValue("allow_back_button_text")
    val updateApkUserMessage: Flow<String> = configValue("update_apk_user_message")
    val downloadApkUrl: Flow<String> = configValue("download_apk_url")

    /**
     * Without a connection the fetch fails and the values stay as last activated.
     */
    suspend fun fetchAndActivate() {
        try {
            remoteConfig.fetchAndActivate().await()
        } catch (e: Exception) {
            Timber.d(e)
        }
        activationCount.value = activationCount.value + 1
    }

    private fun configValue(key: String): Flow<String> =
        activationCount.map { remoteConfig.getString(key) }.distinctUntilChanged()
}
