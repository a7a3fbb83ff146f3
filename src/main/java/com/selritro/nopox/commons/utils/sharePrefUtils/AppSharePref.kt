/*
 * Keeps app-wide settings in one named SharedPreferences file through Kotpref and lets callers
 * watch that file for changes. Kotpref must be initialised with a context before any property here
 * is read.
 */
package com.selritro.nopox.commons.utils.sharePrefUtils

import android.content.SharedPreferences
import androidx.annotation.Keep
import com.chibatching.kotpref.KotprefModel

@Keep
object AppSharePref : KotprefModel() {

    override val kotprefName: String = "com.selritro.nopox_preferences"

    /**
     * An empty string means no language has been picked yet, and readers fall back to the device
     * locale.
     */
    var APP_SELECT_LANGUAGE by stringPref("", "app_select_language")


    fun registerSharePrefListener(listenerPrefValueChange: SharedPreferences.OnSharedPreferenceChangeListener) =
        preferences.registerOnSharedPreferenceChangeListener(listenerPrefValueChange)

    /**
     * A null listener is ignored, so callers may pass one they never registered.
     */
    fun unregisterSharePrefListener(listenerPrefValueChange: SharedPreferences.OnSharedPreferenceChangeListener?) {
        listenerPrefValueChange?.let {
            preferences.unregisterOnSharedPreferenceChangeListener(
                it
            )
        }
    }

}
