// Stand-in for Firebase Authentication's client (com.google.firebase:firebase-auth is not served here): a small
// working replacement. Accounts are created and checked in LocalAuthAccounts on this machine (no canned users);
// email/password, Google credential and anonymous sign-in, the current user, sign-out and account deletion.
// Results come as real play-services-tasks Tasks, completed at once.
package com.google.firebase.auth

import android.util.Base64
import android.util.Patterns
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import org.json.JSONObject

class FirebaseAuth private constructor() {

    val currentUser: FirebaseUser?
        get() = LocalAuthAccounts.account(LocalAuthAccounts.currentUid)?.let { FirebaseUser(it) }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) return failure("The email address is badly formatted.")
        if (password.length < 6) return failure("The password must be at least 6 characters long.")
        if (LocalAuthAccounts.accountByEmail(email) != null) return failure("An account already exists for this email address.")
        return signedIn(LocalAuthAccounts.create(email, password, null, null))
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val account = LocalAuthAccounts.accountByEmail(email) ?: return failure("There is no account for this email address.")
        if (!LocalAuthAccounts.passwordMatches(account, password)) return failure("The password is wrong.")
        return signedIn(account)
    }

    /** Signs in with a Google credential: the account of that Google user, else the one of its address, else a new one. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val claims = credential.idToken?.let { readIdToken(it) } ?: return failure("The credential is malformed.")
        val subject = claims.optString("sub").ifEmpty { return failure("The credential is malformed.") }
        val email = claims.optString("email").ifEmpty { return failure("The credential is malformed.") }
        val account = LocalAuthAccounts.accountByGoogleSubject(subject)
            ?: LocalAuthAccounts.accountByEmail(email)?.also { known ->
                LocalAuthAccounts.save(known.json.put("googleSubject", subject).put("emailVerified", true))
            }
            ?: LocalAuthAccounts.create(email, null, claims.optString("name").ifEmpty { null }, subject)
        return signedIn(LocalAuthAccounts.account(account.uid)!!)
    }

    fun signInAnonymously(): Task<AuthResult> = signedIn(LocalAuthAccounts.create(null, null, null, null))

    /** Applies the code of a verification mail (the link the mail carries). */
    fun applyActionCode(code: String): Task<Void> =
        if (LocalAuthAccounts.applyVerificationCode(code)) Tasks.forResult(null) else failure("The code is invalid or was already used.")

    fun signOut() {
        LocalAuthAccounts.currentUid = null
    }

    private fun signedIn(account: LocalAccount): Task<AuthResult> {
        LocalAuthAccounts.currentUid = account.uid
        return Tasks.forResult(AuthResult(FirebaseUser(account)))
    }

    // The payload of a JWT-shaped ID token (header.payload.signature), as the Google sign-in stand-in issues.
    private fun readIdToken(token: String): JSONObject? = runCatching {
        JSONObject(String(Base64.decode(token.split('.')[1], Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)))
    }.getOrNull()

    companion object {
        private val instance = FirebaseAuth()

        /** Like the real one, it needs the default FirebaseApp to be initialized. */
        @JvmStatic
        fun getInstance(): FirebaseAuth = getInstance(FirebaseApp.getInstance())

        /** One account store on this machine, whichever app asks. */
        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseAuth = instance

        internal fun <T> failure(message: String): Task<T> = Tasks.forException(FirebaseException(message))
    }
}

class FirebaseUser internal constructor(private val account: LocalAccount) {
    val uid: String get() = account.uid
    val email: String? get() = account.email
    val displayName: String? get() = account.displayName

    /** Deletes this account; if it is the signed-in one, nobody is signed in afterwards. */
    fun delete(): Task<Void> {
        if (LocalAuthAccounts.account(uid) == null) return FirebaseAuth.failure("The account no longer exists.")
        LocalAuthAccounts.delete(uid)
        return Tasks.forResult(null)
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

class AuthCredential internal constructor(internal val idToken: String?)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(idToken)
}
