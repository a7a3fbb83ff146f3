// Part of the Cloud Functions stand-in: the mails its callables would send, recorded on this machine (in the app's
// SharedPreferences) instead of being sent, newest last. A test reads them with LocalEmailOutbox.sent().
package com.google.firebase.functions

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import splitties.init.appCtx

class SentEmail(val to: String, val subject: String, val body: String, val actionCode: String?)

object LocalEmailOutbox {
    private val prefs get() = appCtx.getSharedPreferences("firebase_functions_stand_in", Context.MODE_PRIVATE)

    @Synchronized
    fun sent(): List<SentEmail> {
        val mails = JSONArray(prefs.getString("outbox", "[]"))
        return (0 until mails.length()).map { i ->
            mails.getJSONObject(i).run {
                SentEmail(getString("to"), getString("subject"), getString("body"), optString("actionCode").ifEmpty { null })
            }
        }
    }

    @Synchronized
    internal fun record(to: String, subject: String, body: String, actionCode: String? = null) {
        val mails = JSONArray(prefs.getString("outbox", "[]"))
        mails.put(JSONObject().put("to", to).put("subject", subject).put("body", body).put("actionCode", actionCode ?: ""))
        prefs.edit().putString("outbox", mails.toString()).commit()
    }
}
