/*
 * Sends analytics events and user properties to Amplitude through one shared object. All methods
 * use the Amplitude.getInstance() singleton, which initAmplitude configures with the key and
 * foreground tracking. Event helpers log either a bare event name or a one-entry property map
 * converted to a JSONObject. Identify helpers each send a single set, add or append operation for
 * one user-property key.
 */
package com.selritro.nopox.commons.utils

import android.app.Application
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import org.json.JSONObject
import splitties.init.appCtx

object AmplitudeSDKOperation {

    /**
     * Event names that callers pass as eventName, and in the two-argument click helper also as the
     * page prefix.
     */
    const val EVENT_INTRO_PREMIUM = "intro_premium_page"
    const val EVENT_AGREE_TERMS = "agree_terms_page"
    const val EVENT_APP_SETUP = "app_setup"
    const val EVENT_MAIN_ACTIVITY = "main_activity_page"
    const val EVENT_BLOCKER_PAGE = "blocker_page"
    const val EVENT_REMINDER = "block_reminder_page"
    const val EVENT_DND_GAMES = "dnd_games_page"
    const val EVENT_PROFILE = "profile_page"
    const val EVENT_PREMIUM = "premium_page"
    const val EVENT_PURCHASE_SUCCESS = "purchase_success"
    const val EVENT_NOTIFICATION_ACTION = "notification_action"
    const val EVENT_NOTIFICATION_NOTES = "notification_notes_page"
    const val EVENT_RATING = "rating_page"
    const val EVENT_TRANSPARENT_PAGE = "transparent_page"

    private const val AMPLITUDE_KEY = "YOUR_AMPLITUDE_API_KEY"

    fun initAmplitude(application: Application) {
        // The context comes from appCtx; the application parameter is only used to enable
        // foreground session tracking.
        Amplitude.getInstance().initialize(appCtx, AMPLITUDE_KEY)
            .enableForegroundTracking(application)
    }

    /** app can open and other purpose page,  use this method to wrap action**/
    fun prepareOpenPageProperty(pageName: String) = hashMapOf<String, Any>("open" to pageName)

    /** any click action **/
    fun prepareClickProperty(pageName: String, action: String) =
        hashMapOf<String, Any>("click" to "${pageName}_$action")

    fun amplitudeLogEvents(eventName: String) {
        Amplitude.getInstance().logEvent(eventName)
    }

    /**
     * Logs {"click": "pageName_action"}; for example pageName "profile_page" and action "share"
     * give "profile_page_share".
     */
    fun amplitudeLogEventClick(eventName: String, pageName: String, action: String) {
        amplitudeLogEventsWithProperty(eventName, prepareClickProperty(pageName, action))
    }

    /**
     * Reuses the event name as the prefix, so EVENT_RATING with action "close" yields
     * "rating_page_close".
     */
    fun amplitudeLogEventClick(eventName: String, action: String) {
        amplitudeLogEventsWithProperty(eventName, prepareClickProperty(eventName, action))
    }

    fun amplitudeLogEventsWithProperty(eventName: String, values: HashMap<String, Any>) {
        // runCatching discards any exception from the JSON conversion or the logging call, so a
        // failure here is silent, unlike the other helpers.
        runCatching {
            Amplitude.getInstance().logEvent(eventName, JSONObject(values as Map<*, *>))
        }
    }

    fun amplitudeIdentifySet(key: String, value: String) {
        Amplitude.getInstance().identify(Identify().set(key, value))
    }

    fun amplitudeIdentifySet(key: String, value: Double) {
        Amplitude.getInstance().identify(Identify().set(key, value))
    }

    fun amplitudeIdentifySet(key: String, value: Long) {
        Amplitude.getInstance().identify(Identify().set(key, value))
    }

    fun amplitudeIdentifySet(key: String, value: Int) {
        Amplitude.getInstance().identify(Identify().set(key, value))
    }

    fun amplitudeIdentifySet(key: String, value: Boolean) {
        Amplitude.getInstance().identify(Identify().set(key, value))
    }

    fun amplitudeIdentifySet(key: String, value: Array<String>) {
        Amplitude.getInstance().identify(Identify().set(key, value))
    }

    /**
     * add increases the numeric property by value, so a negative value lowers it.
     */
    fun amplitudeIdentifySetWithIncrement(key: String, value: Int) {
        Amplitude.getInstance().identify(Identify().add(key, value))
    }

    /**
     * append adds the value to the property's list rather than replacing it.
     */
    fun amplitudeIdentifySetWithAppend(key: String, value: Long) {
        Amplitude.getInstance().identify(Identify().append(key, value))
    }

    fun amplitudeIdentifySetWithAppend(key: String, value: String) {
        Amplitude.getInstance().identify(Identify().append(key, value))
    }
}
