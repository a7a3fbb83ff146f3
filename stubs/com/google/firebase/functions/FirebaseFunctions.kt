// Stand-in for Cloud Functions for Firebase (com.google.firebase:firebase-functions is not served here; the app's
// server functions are not here either). Each callable the app uses is handled on this machine from its arguments:
// mails are not sent but recorded in LocalEmailOutbox (a test reads them there), checks answer from the Firebase Auth
// replacement's accounts. Results come as real play-services-tasks Tasks, completed at once.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import com.google.firebase.auth.LocalAuthAccounts
import java.security.SecureRandom

class FirebaseFunctions private constructor() {

    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(name)

    companion object {
        private val instance = FirebaseFunctions()

        /** Like the real one, it needs the default FirebaseApp to be initialized. */
        @JvmStatic
        fun getInstance(): FirebaseFunctions = FirebaseApp.getInstance().let { instance }
    }
}

class HttpsCallableReference internal constructor(private val name: String) {
    fun call(data: Any?): Task<HttpsCallableResult> = try {
        // A non-map argument is read here as an empty map, unlike the real client, which sends any
        // value it can encode to the server as it is.
        Tasks.forResult(HttpsCallableResult(LocalCallables.call(name, data as? Map<*, *> ?: emptyMap<String, Any>())))
    } catch (e: FirebaseException) {
        // Failures come as a plain FirebaseException whose message starts with a code such as
        // NOT_FOUND or INVALID_ARGUMENT. The real client instead fails with a
        // FirebaseFunctionsException that carries the code in getCode().
        Tasks.forException(e)
    }
}

class HttpsCallableResult internal constructor(val data: Any?)

internal object LocalCallables {
    private val random = SecureRandom()

    fun call(name: String, data: Map<*, *>): Any {
        fun arg(key: String) = data[key]?.toString().orEmpty().trim()
        return when (name) {
            "verifyUserEmailForCreateAccount" -> {
                val email = arg("userEmail")
                val account = LocalAuthAccounts.accountByEmail(email) ?: return "There is no account for this email address."
                if (account.emailVerified) return "This email address is already verified."
                val code = LocalAuthAccounts.newVerificationCode(account.uid)
                LocalEmailOutbox.record(
                    email, "Verify your email address",
                    "Open the link of this mail to verify your email address. Verification code: $code", code
                )
                "A verification email has been sent to $email. Open the link in it, then continue."
            }
            "checkUSerEmailIsVerified" -> LocalAuthAccounts.accountByEmail(arg("userEmail"))?.emailVerified == true
            "deleteUserAccount" -> {
                val account = LocalAuthAccounts.accountByEmail(arg("userEmail"))
                account?.let { LocalAuthAccounts.delete(it.uid) }
                account != null
            }
            "sendForgotPasswordEmail" -> {
                val email = arg("userEmail")
                LocalAuthAccounts.accountByEmail(email) ?: return "There is no account for this email address."
                LocalEmailOutbox.record(email, "Reset your password", "A password reset was asked for the account $email.")
                // The reply the app's forgot-password page waits for.
                "The email has been sent successfully. Check your mailbox."
            }
            "sendForgotPINEmail" -> {
                val email = arg("userEmail").ifEmpty { throw FirebaseException("INVALID_ARGUMENT: userEmail is empty") }
                val pin = 1000 + random.nextInt(9000)
                LocalEmailOutbox.record(email, "Your temporary PIN", "Your temporary PIN is $pin.")
                pin
            }
            "sendPartnerRequestEmail" -> {
                val friendEmail = arg("friendEmail").ifEmpty { throw FirebaseException("INVALID_ARGUMENT: friendEmail is empty") }
                LocalEmailOutbox.record(
                    friendEmail, "${arg("userEmail")} asks for your approval",
                    "${arg("userEmail")} asks you to approve: ${arg("requestName")} (request ${arg("requestKey")})."
                )
                "success"
            }
            "getReportButtonEmailAction" -> {
                val friendEmail = arg("friendEmail").ifEmpty { throw FirebaseException("INVALID_ARGUMENT: friendEmail is empty") }
                LocalEmailOutbox.record(
                    friendEmail, "Report from ${arg("userEmail")}",
                    "${arg("userEmail")} sent you a report (time zone ${arg("timezone")})."
                )
                "success"
            }
            else -> throw FirebaseException("NOT_FOUND: no function named $name")
        }
    }
}
