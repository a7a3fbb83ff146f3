// Stand-in for the account store behind Firebase Authentication (the service is not here): the accounts of the
// Firebase Auth replacement, kept on this machine in the app's SharedPreferences. FirebaseAuth signs in against it;
// the Cloud Functions replacement reads and changes it as the server side would (verification, account deletion).
package com.google.firebase.auth

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import org.json.JSONObject
import splitties.init.appCtx
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

internal class LocalAccount(val json: JSONObject) {
    val uid: String get() = json.getString("uid")
    val email: String? get() = json.optString("email").ifEmpty { null }
    val displayName: String? get() = json.optString("displayName").ifEmpty { null }
    val emailVerified: Boolean get() = json.optBoolean("emailVerified")
    val googleSubject: String? get() = json.optString("googleSubject").ifEmpty { null }
}

internal object LocalAuthAccounts {
    private const val ACCOUNT = "account."
    private const val ACTION_CODE = "actionCode."
    private const val CURRENT_UID = "currentUid"
    private val random = SecureRandom()

    // Read from the current application each time: the stand-in keeps no Context of its own.
    private val prefs: SharedPreferences
        get() = appCtx.getSharedPreferences("firebase_auth_stand_in", Context.MODE_PRIVATE)

    @Synchronized
    fun account(uid: String?): LocalAccount? =
        uid?.let { prefs.getString(ACCOUNT + it, null) }?.let { LocalAccount(JSONObject(it)) }

    @Synchronized
    fun accountByEmail(email: String): LocalAccount? = prefs.all.keys.filter { it.startsWith(ACCOUNT) }
        .mapNotNull { account(it.removePrefix(ACCOUNT)) }
        .firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }

    @Synchronized
    fun accountByGoogleSubject(subject: String): LocalAccount? = prefs.all.keys.filter { it.startsWith(ACCOUNT) }
        .mapNotNull { account(it.removePrefix(ACCOUNT)) }
        .firstOrNull { it.googleSubject == subject }

    @Synchronized
    fun create(email: String?, password: String?, displayName: String?, googleSubject: String?): LocalAccount {
        val json = JSONObject().put("uid", newId(28)).put("email", email?.trim() ?: "")
            .put("displayName", displayName ?: "").put("googleSubject", googleSubject ?: "")
            // An address proven by Google counts as verified; one typed in must be verified by mail.
            .put("emailVerified", googleSubject != null)
        if (password != null) setPassword(json, password)
        save(json)
        return LocalAccount(json)
    }

    @Synchronized
    fun save(json: JSONObject) {
        prefs.edit().putString(ACCOUNT + json.getString("uid"), json.toString()).commit()
    }

    @Synchronized
    fun delete(uid: String) {
        val editor = prefs.edit().remove(ACCOUNT + uid)
        if (prefs.getString(CURRENT_UID, null) == uid) editor.remove(CURRENT_UID)
        editor.commit()
    }

    fun passwordMatches(account: LocalAccount, password: String): Boolean {
        val salt = account.json.optString("passwordSalt").ifEmpty { return false }
        return hash(password, Base64.decode(salt, Base64.NO_WRAP)) == account.json.optString("passwordHash")
    }

    private fun setPassword(json: JSONObject, password: String) {
        val salt = ByteArray(16).also { random.nextBytes(it) }
        json.put("passwordSalt", Base64.encodeToString(salt, Base64.NO_WRAP)).put("passwordHash", hash(password, salt))
    }

    private fun hash(password: String, salt: ByteArray): String {
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt, 10_000, 256)).encoded
        return Base64.encodeToString(key, Base64.NO_WRAP)
    }

    var currentUid: String?
        @Synchronized get() = prefs.getString(CURRENT_UID, null)
        @Synchronized set(value) {
            prefs.edit().putString(CURRENT_UID, value).commit()
        }

    /** A one-time code for the link of a verification mail, as the service sends. */
    @Synchronized
    fun newVerificationCode(uid: String): String {
        val code = newId(40)
        prefs.edit().putString(ACTION_CODE + code, uid).commit()
        return code
    }

    /** Applies a verification code: the account's address is then verified. False for an unknown code. */
    @Synchronized
    fun applyVerificationCode(code: String): Boolean {
        val uid = prefs.getString(ACTION_CODE + code, null) ?: return false
        prefs.edit().remove(ACTION_CODE + code).commit()
        val account = account(uid) ?: return false
        save(account.json.put("emailVerified", true))
        return true
    }

    private fun newId(length: Int): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return String(CharArray(length) { chars[random.nextInt(chars.length)] })
    }
}
