// Stand-in for Google Sign-In's entry points (GoogleSignIn, GoogleSignInClient of play-services-auth; the sign-in
// service is not here). The sign-in intent is Android's own chooser of the Google accounts on this device; the
// chosen account comes back as a GoogleSignInAccount (the real class, from play-services-base) carrying an ID token
// that the Firebase Auth replacement accepts. No account chosen: ApiException with SIGN_IN_CANCELLED (12501).
package com.google.android.gms.auth.api.signin

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.util.Base64
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.util.UUID

object GoogleSignIn {
    private const val SIGN_IN_CANCELLED = 12501

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions): GoogleSignInClient = GoogleSignInClient(options)

    /** Reads the account chosen in the sign-in intent's result. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val email = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
        if (email.isNullOrEmpty() || data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE) != GoogleSignInClient.ACCOUNT_TYPE) {
            return Tasks.forException(ApiException(Status(SIGN_IN_CANCELLED)))
        }
        val subject = UUID.nameUUIDFromBytes(email.lowercase().toByteArray()).toString()
        val claims = JSONObject().put("iss", "accounts.google.com").put("sub", subject).put("email", email)
        // play-services-base builds accounts only through this factory (id, idToken, email, displayName, givenName,
        // familyName, photoUrl, expiry in seconds, obfuscated id, granted scopes).
        val account = GoogleSignInAccount.zaa(
            subject, idToken(claims), email, null, null, null, null,
            System.currentTimeMillis() / 1000 + 3600, subject, emptySet()
        )
        return Tasks.forResult(account)
    }

    // JWT-shaped and unsigned: header.payload. (nothing here could sign it)
    private fun idToken(claims: JSONObject): String {
        fun part(json: JSONObject) =
            Base64.encodeToString(json.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        return part(JSONObject().put("alg", "none").put("typ", "JWT")) + "." + part(claims) + "."
    }
}

class GoogleSignInClient internal constructor(private val options: GoogleSignInOptions) {

    /** Android's account chooser, limited to Google accounts (none on the device: the user can only cancel). */
    @Suppress("DEPRECATION")
    val signInIntent: Intent
        get() = AccountManager.newChooseAccountIntent(
            options.account, null, arrayOf(ACCOUNT_TYPE), false, null, null, null, null
        )

    /** The chooser keeps no session, so there is nothing to end. */
    fun signOut(): Task<Void> = Tasks.forResult(null)

    internal companion object {
        const val ACCOUNT_TYPE = "com.google"
    }
}
